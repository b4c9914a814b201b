package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.constants.Keys;
import com.kakao.group.io.dto.MainResponse;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.preference.PreferenceManager;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.InvitationModel;
import com.kakao.group.ui.activity.popup.JoinGroupActivity;
import com.kakao.group.ui.adapter.GroupListAdapter;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    /** Checks the started intent names the screen, opens the screen with it and returns it. */
    static <T extends Activity> T opened(Activity opener, Class<T> type) {
        Intent intent = shadowOf(opener).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void searchButtonOpensGroupFind() {
        list.findViewById(R.id.bt_group_search).performClick();
        GroupFindActivity find = opened(list, GroupFindActivity.class);
        assertNotNull(find.findViewById(R.id.rv_obj));
    }

    @Test
    public void createButtonOpensTypeSelectWhoseNextOpensCreateGroup() {
        list.findViewById(R.id.bt_group_create).performClick();
        GroupTypeSelectActivity select = opened(list, GroupTypeSelectActivity.class);
        assertNotNull(select.findViewById(R.id.cb_public_group));

        shadowOf(select).clickMenuItem(R.id.menu_next);
        CreateGroupActivity create = opened(select, CreateGroupActivity.class);
        assertNotNull(create.findViewById(R.id.tv_group_name));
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
        // the main answer stored values under the hidden keys, which all read "" here, the pass lock's among them
        PreferenceManager.getInstance().setString(EncodedConstants.encodedString226, null);
        InvitationGroupListActivity invitations = opened(list, InvitationGroupListActivity.class);
        assertNotNull(invitations.findViewById(R.id.vp_invitation));
    }

    @Test
    public void friendCardOpensFriendsGroups() {
        list.onCardClick(GroupListAdapter.BannerType.JOIN_FRIEND_GROUP);
        FriendJoinedGroupListActivity friends = opened(list, FriendJoinedGroupListActivity.class);
        assertNotNull(friends.findViewById(R.id.recycler_view));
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
