package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.io.dto.GroupMembersResponse;
import com.kakao.group.io.dto.GroupSettingResponse;
import com.kakao.group.io.http.JsonMapperHolder;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.GroupSettingModel;
import com.kakao.group.ui.activity.popup.EditGroupProfileActivity;
import com.kakao.group.ui.activity.popup.GroupMemberProfileActivity;
import com.kakao.group.ui.fragment.GroupMemberFragment;
import com.kakao.group.ui.fragment.GroupSettingFragment;

import de.greenrobot.event.EventBus;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The member screens opened from the group home's member and setting tabs and the host's screens. */
@RunWith(RobolectricTestRunner.class)
public class MemberScreensTest {

    private GroupMainActivity home;
    private GroupMemberModel me;

    @Before
    public void openGroupHome() {
        Intent intent = GroupMainActivity.createIntent(RuntimeEnvironment.getApplication(), 7, "Book club", false);
        home = Robolectric.buildActivity(GroupMainActivity.class, intent).setup().get();
        me = new GroupMemberModel();
        me.id = 3;
        me.groupId = 7;
        me.isDefaultProfile = true;
    }

    private Object tab(String tag) {
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        home.getSupportFragmentManager().executePendingTransactions();
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The setting tab with its settings loaded as the server sends them: a plain member of three. */
    private GroupSettingFragment settingTab() {
        GroupSettingFragment settings = (GroupSettingFragment) tab("SETTING");
        GroupSettingModel setting = new GroupSettingModel();
        setting.id = 7;
        setting.name = "Book club";
        setting.memberCount = 3;
        setting.hostId = 1;
        setting.inviteeCount = 1;
        setting.groupMember = me;
        GroupSettingResponse response = new GroupSettingResponse();
        response.groupSetting = setting;
        EventBus.getDefault().post(new TaskSuccessEvent(TaskType.GET_GROUP_SETTING, settings.getTaskContainerId(), response));
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    @Test
    public void memberTabSearchOpensMemberSearch() {
        ((GroupMemberFragment) tab("MEMBER")).onInviteClick();
        GroupMemberSearchActivity search = GroupListScreensTest.opened(home, GroupMemberSearchActivity.class);
        assertNotNull(search.findViewById(R.id.recycler_view));
    }

    @Test
    public void profileRowOpensTheGroupProfileEditor() {
        settingTab().getView().findViewById(R.id.vg_setting_profile).performClick();
        EditGroupProfileActivity edit = GroupListScreensTest.opened(home, EditGroupProfileActivity.class);
        assertNotNull(edit.findViewById(R.id.et_name));
    }

    @Test
    public void leaveRowOpensTheLeaveScreen() {
        settingTab().getView().findViewById(R.id.vg_leave_group).performClick();
        LeaveGroupActivity leave = GroupListScreensTest.opened(home, LeaveGroupActivity.class);
        assertNotNull(leave.findViewById(R.id.bt_leave_group));
    }

    @Test
    public void cancelInviteRowOpensTheMemberList() {
        settingTab().getView().findViewById(R.id.vg_cancel_invite).performClick();
        GroupMemberListActivity members = GroupListScreensTest.opened(home, GroupMemberListActivity.class);
        assertNotNull(members.findViewById(R.id.tv_empty));
    }

    @Test
    public void hostOnGroupInfoOpensTheMemberProfile() {
        GroupModel group = new GroupModel(7);
        group.name = "Book club";
        group.host = me;
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class,
                GroupInfoActivity.createIntent(RuntimeEnvironment.getApplication(), group)).setup().get();
        info.onHostClicked();
        GroupMemberProfileActivity profile = GroupListScreensTest.opened(info, GroupMemberProfileActivity.class);
        assertNotNull(profile.findViewById(R.id.tv_name));
    }

    @Test
    public void hostSettingKickRowOpensKickManagementWhoseRowOpensTheKickedList() {
        GroupModel group = new GroupModel(7);
        GroupHostSettingActivity host = Robolectric.buildActivity(GroupHostSettingActivity.class,
                GroupHostSettingActivity.createIntent(RuntimeEnvironment.getApplication(), group)).setup().get();
        host.findViewById(R.id.vg_member_kick_management).performClick();
        MemberKickManagementActivity kick = GroupListScreensTest.opened(host, MemberKickManagementActivity.class);

        kick.findViewById(R.id.vg_kicked_member_management).performClick();
        GroupMemberListActivity kicked = GroupListScreensTest.opened(kick, GroupMemberListActivity.class);
        assertNotNull(kicked.findViewById(R.id.tv_empty));
    }

    @Test
    public void kickAndManagementKickRowOpensTheKickList() {
        GroupSettingModel setting = new GroupSettingModel();
        setting.id = 7;
        setting.memberCount = 3;
        MemberKickAndManagementActivity kick = Robolectric.buildActivity(MemberKickAndManagementActivity.class,
                MemberKickAndManagementActivity.createIntent(RuntimeEnvironment.getApplication(), setting)).setup().get();
        kick.findViewById(R.id.vg_kickout_member).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(kick).getNextStartedActivityForResult();
        assertEquals(200, started.requestCode);
        assertEquals(GroupMemberListActivity.class.getName(), started.intent.getComponent().getClassName());
    }

    /** Lee, a plain member of group 7, as the member load returns him to a host. */
    private GroupMembersResponse leeArrives() throws Exception {
        GroupMembersResponse members = new GroupMembersResponse();
        members.members = Collections.singletonList(
                JsonMapperHolder.getMapper().readValue("{\"id\":5,\"name\":\"Lee\"}", GroupMemberModel.class));
        members.group = new GroupModel(7);
        me.isHost = true;
        members.group.viewer = me;
        return members;
    }

    private static TextView text(View row, int id) {
        return (TextView) row.findViewById(id);
    }

    @Test
    public void memberRowsShowTheArrivedMember() throws Exception {
        // the host's kick-out list
        GroupMemberListActivity kick = Robolectric.buildActivity(GroupMemberListActivity.class, GroupMemberListActivity.createIntent(
                RuntimeEnvironment.getApplication(), 7, GroupMemberListActivity.MemberListType.MEMBER_LIST_FOR_KICKOUT)).setup().get();
        kick.onTaskSuccess(new TaskSuccessEvent(TaskType.LOAD_MEMBERS, null, leeArrives()));
        ListView list = (ListView) kick.findViewById(R.id.lv_list);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Lee", text(row, R.id.tv_name).getText().toString());
        assertEquals(kick.getString(R.string.label_for_kickout_member), text(row, R.id.bt_submit).getText().toString());

        // the group home's member tab: its section header, then Lee
        GroupMemberFragment members = (GroupMemberFragment) tab("MEMBER");
        members.onTaskSuccess(new TaskSuccessEvent(TaskType.LOAD_MEMBERS, null, leeArrives()));
        ListView tabList = (ListView) members.getView().findViewById(R.id.lv_list);
        View lee = tabList.getAdapter().getView(tabList.getHeaderViewsCount() + 1, null, tabList);
        assertEquals("Lee", text(lee, R.id.tv_name).getText().toString());
    }

    @Test
    public void subOperatorListMarksTheHost() throws Exception {
        GroupMemberListActivity subOps = Robolectric.buildActivity(GroupMemberListActivity.class, GroupMemberListActivity.createIntent(
                RuntimeEnvironment.getApplication(), 7, GroupMemberListActivity.MemberListType.MEMBER_LIST_FOR_SUBOPERATOR_APPOINT)).setup().get();
        // the host, Kim, among the members the load returns
        GroupMembersResponse members = new GroupMembersResponse();
        members.members = Collections.singletonList(
                JsonMapperHolder.getMapper().readValue("{\"id\":1,\"name\":\"Kim\",\"is_host\":true}", GroupMemberModel.class));
        subOps.onTaskSuccess(new TaskSuccessEvent(TaskType.LOAD_MEMBERS, null, members));
        ListView list = (ListView) subOps.findViewById(R.id.lv_list);
        View kim = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(View.VISIBLE, kim.findViewById(R.id.iv_host_icon).getVisibility());
    }
}
