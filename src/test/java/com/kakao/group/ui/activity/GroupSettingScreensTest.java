package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.constants.Keys;
import com.kakao.group.io.dto.GroupSettingResponse;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.GroupSettingModel;
import com.kakao.group.ui.fragment.GroupSettingFragment;

import de.greenrobot.event.EventBus;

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

        int[] rows = {R.id.vg_edit_group, R.id.vg_group_description, R.id.vg_group_url, R.id.vg_group_public,
                R.id.vg_public_group_read_setting, R.id.vg_group_chat, R.id.vg_group_member_limit,
                R.id.vg_member_birthday_setting, R.id.vg_member_permission_setting};
        Class<?>[] screens = {EditGroupSettingActivity.class, GroupDescriptionSettingActivity.class,
                GroupUrlSettingActivity.class, GroupPublicSettingActivity.class, PublicGroupSettingActivity.class,
                GroupChatSettingActivity.class, GroupMemberLimitSettingActivity.class,
                MemberBirthdayDisplaySettingActivity.class, MemberPermissionSettingMenuActivity.class};
        for (int i = 0; i < rows.length; i++) {
            @SuppressWarnings("unchecked")
            Activity screen = open((Class<Activity>) screens[i], tap(host, rows[i]));
            assertNotNull(screens[i].getSimpleName(), screen.findViewById(android.R.id.content));
        }
    }

    @Test
    public void subOperatorOpensSubOperatorSettings() {
        GroupMainActivity home = settingsTab(ME + 1);
        GroupSubOpsSettingActivity subOps = open(GroupSubOpsSettingActivity.class, tap(home, R.id.vg_setting_for_operators));
        assertEquals(View.VISIBLE, subOps.findViewById(R.id.vg_member_kick_management).getVisibility());
    }

    @Test
    public void pushRowOpensTheGroupsPushSettings() {
        GroupMainActivity home = settingsTab(ME);
        GroupPushSettingActivity push = open(GroupPushSettingActivity.class, tap(home, R.id.vg_push_setting));
        assertNotNull(push.findViewById(android.R.id.content));
    }
}
