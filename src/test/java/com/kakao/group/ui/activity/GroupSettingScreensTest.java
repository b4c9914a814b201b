package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.kakao.group.R;
import com.kakao.group.constants.Keys;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.dto.GroupSettingResponse;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.GroupSettingModel;
import com.kakao.group.model.SettingItem;
import com.kakao.group.ui.fragment.GroupSettingFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The group's settings tab and the setting screens it leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingScreensTest {

    private static final int ME = 42;

    @Before
    public void loggedIn() {
        AccountManager account = AccountManager.getInstance();
        account.setInt(Keys.accounttype, ME);
        account.setRefreshToken("refresh-1");
        account.setAccessToken("YWNjZXNzLXRva2Vu");
    }

    /** Lets the tasks the screens started end within this test. */
    @After
    public void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the view and returns the screen the tap starts. */
    private static Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Opens the settings tab of group 7 and hands it the settings the server would send. */
    private static GroupMainActivity settingsTab(int hostId) {
        Intent intent = GroupMainActivity.createIntent(RuntimeEnvironment.getApplication(), 7, "Hiking",
                GroupMainActivity.Tab.SETTING, false);
        GroupMainActivity home = Robolectric.buildActivity(GroupMainActivity.class, intent).setup().get();
        GroupSettingFragment tab = (GroupSettingFragment) home.getSupportFragmentManager().findFragmentByTag("SETTING");
        GroupSettingResponse response = new GroupSettingResponse();
        response.pushOn = true;
        response.groupSetting = new GroupSettingModel();
        response.groupSetting.id = 7;
        response.groupSetting.name = "Hiking";
        response.groupSetting.hostId = hostId;
        response.groupSetting.memberCount = 3;
        response.groupSetting.groupMember = new GroupMemberModel();
        response.groupSetting.groupMember.subOps = hostId != ME;
        EventBus.getDefault().post(new TaskSuccessEvent(TaskType.GET_GROUP_SETTING, tab.getTaskContainerId(), response));
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void hostOpensHostSettingsWhoseRowsOpenEachSettingScreen() {
        GroupMainActivity home = settingsTab(ME);
        GroupHostSettingActivity host = open(GroupHostSettingActivity.class, tap(home, R.id.vg_setting_for_operators));
        assertEquals(View.VISIBLE, host.findViewById(R.id.vg_edit_group).getVisibility());

        // each row, the screen it opens and a view of that screen's layout
        Object[][] rows = {
                {R.id.vg_edit_group, EditGroupSettingActivity.class, R.id.vg_cover_edit},
                {R.id.vg_group_description, GroupDescriptionSettingActivity.class, R.id.et_description},
                {R.id.vg_group_url, GroupUrlSettingActivity.class, R.id.et_url},
                {R.id.vg_group_public, GroupPublicSettingActivity.class, R.id.ctv_public_group},
                {R.id.vg_public_group_read_setting, PublicGroupSettingActivity.class, R.id.ctv_post_read_all_users},
                {R.id.vg_group_chat, GroupChatSettingActivity.class, R.id.vg_group_chat_enabled},
                {R.id.vg_group_member_limit, GroupMemberLimitSettingActivity.class, R.id.ctv_group_member_unlimit},
                {R.id.vg_member_birthday_setting, MemberBirthdayDisplaySettingActivity.class, R.id.ctv_birthday_display_on},
                {R.id.vg_member_permission_setting, MemberPermissionSettingMenuActivity.class, R.id.vg_notice_permission_setting}};
        for (Object[] row : rows) {
            @SuppressWarnings("unchecked")
            Activity screen = open((Class<Activity>) row[1], tap(host, (Integer) row[0]));
            assertEquals(screen.getLocalClassName(), View.VISIBLE, screen.findViewById((Integer) row[2]).getVisibility());
        }
    }

    @Test
    public void theReadSettingReportsAChangeOnlyOnceTheServerTookIt() {
        PublicGroupSettingActivity screen = open(PublicGroupSettingActivity.class,
                PublicGroupSettingActivity.createIntent(RuntimeEnvironment.getApplication(), new GroupModel(7)));
        EventBus.getDefault().post(new TaskFailEvent(TaskType.UPDATE_GROUP_SETTING, screen.getTaskContainerId(), new StatusError(999, null, null)));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        EventBus.getDefault().post(new TaskSuccessEvent(TaskType.UPDATE_GROUP_SETTING, screen.getTaskContainerId(), new GroupModel(7)));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void memberPermissionMenuOpensPermissionScreens() {
        GroupModel group = new GroupModel(7);
        group.name = "Hiking";
        MemberPermissionSettingMenuActivity menu = open(MemberPermissionSettingMenuActivity.class,
                MemberPermissionSettingMenuActivity.createIntent(RuntimeEnvironment.getApplication(), group));

        MemberPermissionSettingActivity notice = open(MemberPermissionSettingActivity.class,
                tap(menu, R.id.vg_notice_permission_setting));
        assertEquals(View.VISIBLE, notice.findViewById(R.id.ctv_all_members).getVisibility());

        MemberPostAndAlbumPermissionSettingActivity post = open(MemberPostAndAlbumPermissionSettingActivity.class,
                tap(menu, R.id.vg_post_write_permission_setting));
        assertEquals(View.VISIBLE, post.findViewById(R.id.ctv_album_all_members).getVisibility());
    }

    @Test
    public void theSettingsTabShowsTheMembersProfileOnceTheSettingArrives() {
        View tab = settingsTab(ME).getSupportFragmentManager().findFragmentByTag("SETTING").getView();
        // the picture the tab loads for the member (its placeholder until the image arrives)
        assertNotNull(((ImageView) tab.findViewById(R.id.iv_profile)).getDrawable());
    }

    @Test
    public void subOperatorOpensSubOperatorSettings() {
        GroupMainActivity home = settingsTab(ME + 1);
        GroupSubOpsSettingActivity subOps = open(GroupSubOpsSettingActivity.class, tap(home, R.id.vg_setting_for_operators));
        assertEquals(View.VISIBLE, subOps.findViewById(R.id.vg_member_kick_management).getVisibility());
    }

    /** Records the tasks that failed. */
    public static class Failures {
        public final List<Integer> taskNames = new ArrayList<>();

        public void onEvent(TaskFailEvent event) {
            taskNames.add(event.taskName);
        }
    }

    @Test
    public void pushRowOpensTheGroupsPushSettingsWhereATappedRowIsSent() throws Exception {
        GroupMainActivity home = settingsTab(ME);
        GroupPushSettingActivity push = open(GroupPushSettingActivity.class, tap(home, R.id.vg_push_setting));
        ExpandableListView list = (ExpandableListView) push.findViewById(R.id.lv_list);
        ExpandableListAdapter rows = list.getExpandableListAdapter();
        // the setting sent no push levels: posts show "off" (0), comments "all"
        assertTrue(((SettingItem) rows.getChild(0, 3)).isChecked());
        assertTrue(((SettingItem) rows.getChild(1, 0)).isChecked());

        Failures failures = new Failures();
        EventBus.getDefault().register(failures);
        try {
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 0);
            for (int i = 0; i < 100 && failures.taskNames.isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            EventBus.getDefault().unregister(failures);
        }
        assertEquals(Collections.singletonList(TaskType.UPDATE_COMMENT_NOTIFICATION), failures.taskNames);

        GroupSettingModel saved = new GroupSettingModel();
        saved.groupCommentPushOn = GroupSettingModel.COMMENT_PUSH_RELATED_ON;
        EventBus.getDefault().post(new TaskSuccessEvent(TaskType.UPDATE_COMMENT_NOTIFICATION, push.getTaskContainerId(), saved));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((SettingItem) rows.getChild(1, 1)).isChecked());
        assertFalse(((SettingItem) rows.getChild(1, 0)).isChecked());
        assertEquals(Activity.RESULT_OK, shadowOf(push).getResultCode());
    }
}
