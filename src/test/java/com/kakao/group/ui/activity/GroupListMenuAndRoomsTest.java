package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.constants.Keys;
import com.kakao.group.io.cache.GroupDao;
import com.kakao.group.io.cache.NotificationTable;
import com.kakao.group.io.dto.MainResponse;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.preference.PreferenceManager;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.KakaoTalkChatRoomModel;
import com.kakao.group.model.NotiCenterModel;
import com.kakao.group.ui.fragment.dialog.NotificationCenterDialog;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * What the group list opens besides a group: the notification center and the messenger rooms to
 * make a group from.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupListMenuAndRoomsTest {

    private GroupListActivity list;

    @Before
    public void openTheListOnceItsOwnLoadHasEnded() throws Exception {
        AccountManager account = AccountManager.getInstance();
        account.setInt(Keys.accounttype, 42);
        account.setRefreshToken("refresh-1");
        account.setAccessToken("YWNjZXNzLXRva2Vu");
        // offline, so the list's own load reads the group stored in the app database
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        GroupModel group = new GroupModel(7);
        group.name = "Hiking";
        GroupDao.replaceGroupNow(group);
        list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        View content = list.findViewById(R.id.content_view);
        for (int i = 0; i < 250 && content.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, content.getVisibility());
    }

    /** Lets the tasks the screens started end within this test. */
    @After
    public void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void menuOpensTheNotificationCenter() {
        shadowOf(list).clickMenuItem(201);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationCenterDialog center = (NotificationCenterDialog) list.getSupportFragmentManager().findFragmentByTag("noti_center");
        assertNotNull(center);
        assertTrue(center.getDialog().isShowing());
        assertNotNull(center.getView().findViewById(R.id.vg_notificationcenter));
    }

    @Test
    public void recommendedRoomCardOpensTheMessengerRoomList() {
        MainResponse main = new MainResponse();
        KakaoTalkChatRoomModel room = new KakaoTalkChatRoomModel();
        main.recommendedChatrooms.add(room);
        EventBus.getDefault().post(new TaskSuccessEvent(TaskType.MAIN, list.getTaskContainerId(), main));
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        View card = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildViewHolder(rows.getChildAt(i)).getItemViewType() == 4) {
                card = rows.getChildAt(i);
            }
        }
        card.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(TalkChatRoomListActivity.class.getName(), next.getComponent().getClassName());
        // the hidden preference keys all read "" here, so a value stored under another hidden key lands on the one
        // the pass lock reads (as in GroupHomeTest); clear it, as distinct keys would leave it empty
        PreferenceManager.getInstance().setString(EncodedConstants.encodedString226, null);
        TalkChatRoomListActivity rooms = Robolectric.buildActivity(TalkChatRoomListActivity.class, next).setup().get();
        assertNotNull(rooms.findViewById(R.id.lv_list));
    }

    private static NotiCenterModel notice(long id, int groupId, String groupName, String message, String link, boolean unread) {
        NotiCenterModel notice = new NotiCenterModel();
        notice.id = id;
        notice.groupId = groupId;
        notice.groupName = groupName;
        notice.notiType = "TEXT";
        notice.message = message;
        notice.schemeUrl = link;
        notice.unread = unread;
        notice.createdAt = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date(System.currentTimeMillis() - id * 60000));
        return notice;
    }

    @Test
    public void newsListsAPostNoticeAndAGroupNoticeAndATapOpensThePostAndReadsIt() throws Exception {
        // stored by an earlier fetch; offline, the centre shows the stored list
        NotificationTable.replaceNotifications(Arrays.asList(
                notice(1, 7, "Hiking", "Ann commented on your post", "kakaogroup://activities/55", true),
                notice(2, 8, "Chess", "Chess has a new notice", "kakaogroup://groups/8", false)));
        shadowOf(list).clickMenuItem(201);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationCenterDialog center = (NotificationCenterDialog) list.getSupportFragmentManager().findFragmentByTag("noti_center");
        StickyListHeadersListView rows = (StickyListHeadersListView) center.getDialog().findViewById(R.id.lv_list);
        for (int i = 0; i < 250 && rows.getWrappedList().getChildCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View post = rows.getWrappedList().getChildAt(0).findViewById(R.id.root);
        View group = rows.getWrappedList().getChildAt(1).findViewById(R.id.root);
        assertEquals(0, post.getBackground().getLevel());
        assertEquals(1, group.getBackground().getLevel());

        post.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.getWrappedList().getChildAt(0).findViewById(R.id.root).getBackground().getLevel());
        Intent link = shadowOf(list).getNextStartedActivity();
        Intent opened = shadowOf(Robolectric.buildActivity(GatewayActivity.class, link).setup().get()).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), ((Intent) opened.getParcelableExtra("redirect_intent")).getComponent().getClassName());
    }

    @Test
    public void aRefreshWhileTheCentreIsOpenReloadsItsList() throws Exception {
        NotificationTable.replaceNotifications(Arrays.asList(
                notice(1, 7, "Hiking", "Ann commented on your post", "kakaogroup://activities/55", true)));
        shadowOf(list).clickMenuItem(201);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationCenterDialog center = (NotificationCenterDialog) list.getSupportFragmentManager().findFragmentByTag("noti_center");
        StickyListHeadersListView rows = (StickyListHeadersListView) center.getDialog().findViewById(R.id.lv_list);
        for (int i = 0; i < 250 && rows.getWrappedList().getChildCount() < 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, rows.getWrappedList().getChildCount());

        // a post was deleted (as ActivityDetailActivity reports) while the centre stays open
        NotificationTable.replaceNotifications(Arrays.asList(
                notice(1, 7, "Hiking", "Ann commented on your post", "kakaogroup://activities/55", true),
                notice(2, 8, "Chess", "Chess has a new notice", "kakaogroup://groups/8", false)));
        EventBus.getDefault().post(new UIEvent(UiEventType.NOTI_CENTER_REFRESH, null));
        for (int i = 0; i < 250 && rows.getWrappedList().getChildCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, rows.getWrappedList().getChildCount());
    }
}
