package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.constants.Keys;
import com.kakao.group.io.dto.MainResponse;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.preference.PreferenceManager;
import com.kakao.group.model.BannerModel;
import com.kakao.group.model.GroupMainModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.InvitationModel;
import com.kakao.group.model.RecommendGroupListModel;
import com.kakao.group.model.RecommendGroupModel;
import com.kakao.group.ui.activity.popup.JoinGroupActivity;
import com.kakao.group.ui.adapter.GroupListAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The screens the group list opens: finding, creating, invitations and friends' groups. */
@RunWith(RobolectricTestRunner.class)
public class GroupListScreensTest {

    private GroupListActivity list;

    /** A logged-in account with no network, so lists come from the app database. */
    static void logInOffline() {
        AccountManager account = AccountManager.getInstance();
        account.setInt(Keys.accounttype, 42);
        account.setRefreshToken("refresh-1");
        account.setAccessToken("YWNjZXNzLXRva2Vu");
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    @Before
    public void openGroupList() {
        logInOffline();
        list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
    }

    /**
     * Checks the started intent names the screen, opens the screen with it and returns it. The opener's answers may
     * have stored values under the hidden keys, which all read "" here, the pass lock's among them: it is cleared first.
     */
    static <T extends Activity> T opened(Activity opener, Class<T> type) {
        Intent intent = shadowOf(opener).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        PreferenceManager.getInstance().setString(EncodedConstants.encodedString226, null);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void searchButtonOpensGroupFind() {
        list.findViewById(R.id.bt_group_search).performClick();
        GroupFindActivity find = opened(list, GroupFindActivity.class);
        assertNotNull(find.findViewById(R.id.rv_obj));
    }

    @Test
    public void groupFindListPulledDownRefreshes() {
        GroupFindActivity find = Robolectric.buildActivity(GroupFindActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupFindActivity.class)).setup().visible().get();
        EventBus.getDefault().post(new TaskSuccessEvent(TaskType.GET_USER_GROUP_SUMMARY, find.getTaskContainerId(), new GroupMainModel()));
        shadowOf(Looper.getMainLooper()).idle();
        // the user's finger pulls the list down from its top
        View screen = find.getWindow().getDecorView();
        View rows = find.findViewById(R.id.rv_obj);
        int[] at = new int[2];
        rows.getLocationInWindow(at);
        float x = at[0] + rows.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, at[1] + 5, 0));
        for (int y = 5; y <= 600; y += 25) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, at[1] + y, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, at[1] + 600, 0));
        assertTrue(((SwipeRefreshLayout) find.findViewById(R.id.vg_ptr)).isRefreshing());
    }

    @Test
    public void createButtonOpensTypeSelectWhoseNextOpensCreateGroup() {
        list.findViewById(R.id.bt_group_create).performClick();
        GroupTypeSelectActivity select = opened(list, GroupTypeSelectActivity.class);
        assertNotNull(select.findViewById(R.id.cb_public_group));

        shadowOf(select).clickMenuItem(R.id.menu_next);
        CreateGroupActivity create = opened(select, CreateGroupActivity.class);
        // the group name field spans the screen, so it can be seen and typed into
        View name = create.findViewById(R.id.tv_group_name);
        assertTrue(name.isShown() && name.getWidth() > create.getWindow().getDecorView().getWidth() / 2);
    }

    @Test
    public void invitationCardOpensInvitationList() {
        MainResponse main = new MainResponse();
        main.invitationCount = 2;
        main.lastInvitation = new InvitationModel();
        main.lastInvitation.group = new GroupModel(9);
        main.lastInvitation.group.name = "Chess";
        EventBus.getDefault().post(new TaskSuccessEvent(TaskType.MAIN, list.getTaskContainerId(), main));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildViewHolder(rows.getChildAt(i)).getItemViewType() == 1) {
                rows.getChildAt(i).performClick();
            }
        }
        InvitationGroupListActivity invitations = opened(list, InvitationGroupListActivity.class);
        assertNotNull(invitations.findViewById(R.id.vp_invitation));
    }

    @Test
    public void anAppBannerWithoutAPackageAsksForAnUpdate() {
        MainResponse main = new MainResponse();
        BannerModel app = new BannerModel();
        app.linkType = BannerModel.LINK_TYPE_APPLICATION;
        app.link = "market://details?id=com.example.game";
        main.banners.add(app);
        EventBus.getDefault().post(new TaskSuccessEvent(TaskType.MAIN, list.getTaskContainerId(), main));
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewById(R.id.iv_banner).performClick();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(list.getString(R.string.msg_for_confirm_update), shadowOf(prompt).getMessage().toString());
    }

    @Test
    public void friendCardOpensFriendsGroups() {
        list.onCardClick(GroupListAdapter.BannerType.JOIN_FRIEND_GROUP);
        FriendJoinedGroupListActivity friends = opened(list, FriendJoinedGroupListActivity.class);
        // the server's answer: a group two of the user's friends joined
        RecommendGroupModel joined = new RecommendGroupModel();
        joined.group = new GroupModel(9);
        joined.group.name = "Chess";
        joined.friends = new ArrayList<>(Arrays.asList("http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg"));
        FriendJoinedGroupListActivity.GroupListLoader loader = FriendJoinedGroupListActivity.GroupListLoader.getInstance();
        loader.group = new RecommendGroupListModel();
        loader.group.recommendGroups.add(joined);
        loader.listener.onLoaded();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = (RecyclerView) friends.findViewById(R.id.recycler_view);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        assertEquals(1, rows.getChildCount());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.iv_profile_2).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.iv_profile_3).getVisibility());
    }

    @Test
    public void aFoundGroupOpensTheJoinScreen() {
        GroupFindActivity find = Robolectric.buildActivity(GroupFindActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupFindActivity.class)).setup().get();
        GroupModel group = new GroupModel(9);
        group.name = "Chess";
        find.onGroupClick(group);
        JoinGroupActivity join = opened(find, JoinGroupActivity.class);
        assertNotNull(join.findViewById(R.id.bt_accept));
    }
}
