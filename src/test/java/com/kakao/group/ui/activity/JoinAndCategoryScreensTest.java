package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.kakao.group.R;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.http.JsonMapperHolder;
import com.kakao.group.model.GroupCategoryModel;
import com.kakao.group.model.CategoryGroupListModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.InvitationModel;
import com.kakao.group.model.KakaoTalkChatRoomModel;
import com.kakao.group.model.TalkUserModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.activity.popup.EditGroupProfileForJoinActivity;
import com.kakao.group.ui.activity.popup.JoinGroupActivity;
import com.kakao.group.ui.view.RoundedMemberSplitCover;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Joining groups from links and invitations, creating one from a chat room, and categories. */
@RunWith(RobolectricTestRunner.class)
public class JoinAndCategoryScreensTest {

    /** The screen the gateway stacks over the group list for the link. */
    private static Intent linkTarget(String link) {
        GroupListScreensTest.logInOffline();
        GatewayActivity gateway = Robolectric.buildActivity(GatewayActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        Intent list = shadowOf(gateway).getNextStartedActivity();
        assertEquals(GroupListActivity.class.getName(), list.getComponent().getClassName());
        return list.getParcelableExtra("redirect_intent");
    }

    /** Answers the screen's load as the server would. */
    private static void loaded(BaseActivity2 screen, int task, Object result) {
        EventBus.getDefault().post(new TaskSuccessEvent(task, screen.getTaskContainerId(), result));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recommendLinkLoadsTheGroupAndOpensTheJoinScreen() {
        Intent receive = linkTarget("kakaogroup://recommendGroup/9");
        RecommendGroupReceiveActivity receiver = Robolectric.buildActivity(RecommendGroupReceiveActivity.class, receive).setup().get();
        GroupModel group = new GroupModel(9);
        group.name = "Chess";
        loaded(receiver, TaskType.GET_GROUP, group);
        JoinGroupActivity join = GroupListScreensTest.opened(receiver, JoinGroupActivity.class);
        assertEquals(9, join.getIntent().getIntExtra("group_id", 0));
        assertNotNull(join.findViewById(R.id.bt_accept));
        InvitationModel invitation = new InvitationModel();
        invitation.group = group;
        loaded(join, TaskType.GROUP_TYPE, invitation);
        TextView name = (TextView) join.findViewById(R.id.tv_group_name);
        assertEquals("Chess", name.getText().toString());
        assertTrue(name.isShown());
        join.findViewById(R.id.iv_close).performClick();
        assertTrue(join.isFinishing());
    }

    @Test
    public void acceptedInvitationOpensTheJoinProfileEditor() {
        InvitationGroupListActivity invitations = Robolectric.buildActivity(InvitationGroupListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InvitationGroupListActivity.class)).setup().get();
        InvitationModel invitation = new InvitationModel();
        invitation.group = new GroupModel(9);
        invitations.onAccept(invitation, null);
        EditGroupProfileForJoinActivity edit = GroupListScreensTest.opened(invitations, EditGroupProfileForJoinActivity.class);
        assertNotNull(edit.findViewById(R.id.et_name));
    }

    @Test
    public void theInvitationsShowAsPagesWhoseAcceptOpensTheJoinProfileEditor() throws Exception {
        InvitationGroupListActivity invitations = Robolectric.buildActivity(InvitationGroupListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InvitationGroupListActivity.class)).setup().get();
        List<InvitationModel> two = JsonMapperHolder.getMapper().readValue("[{\"group\":{\"id\":9,\"name\":\"Chess\","
                + "\"member_count\":2},\"invitor\":{\"id\":3,\"name\":\"Ann\"}},{\"group\":{\"id\":10,\"name\":\"Hiking\"},"
                + "\"invitor\":{\"id\":4,\"name\":\"Bob\"}}]", new TypeReference<List<InvitationModel>>() {});
        loaded(invitations, TaskType.GET_INVITATION_LIST, two);

        ViewPager pages = (ViewPager) invitations.findViewById(R.id.vp_invitation);
        assertEquals(2, pages.getAdapter().getCount());
        View first = pages.getChildAt(0);
        assertEquals("Chess", ((TextView) first.findViewById(R.id.tv_group_name)).getText().toString());
        assertTrue(first.findViewById(R.id.bt_accept).isShown());
        first.findViewById(R.id.bt_accept).performClick();
        assertNotNull(GroupListScreensTest.opened(invitations, EditGroupProfileForJoinActivity.class).findViewById(R.id.et_name));
    }

    @Test
    public void aTalkChatRoomOpensItsMembersWhoseNextOpensCreateGroup() {
        GroupListScreensTest.logInOffline();
        GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        list.onInvitations();
        TalkChatRoomListActivity rooms = GroupListScreensTest.opened(list, TalkChatRoomListActivity.class);
        KakaoTalkChatRoomModel room = new KakaoTalkChatRoomModel();
        room.id = 5;
        room.name = "Friends";
        rooms.onRoomClick(room);
        CreateGroupMemberActivity chatMembers = GroupListScreensTest.opened(rooms, CreateGroupMemberActivity.class);
        assertNotNull(chatMembers.findViewById(R.id.lv_list));

        shadowOf(chatMembers).clickMenuItem(100);
        CreateGroupActivity create = GroupListScreensTest.opened(chatMembers, CreateGroupActivity.class);
        assertEquals(5, create.getIntent().getLongExtra("chatroom_id", 0));
        assertNotNull(create.findViewById(R.id.tv_group_name));
    }

    @Test
    public void aLoadedTalkChatRoomRowSplitsItsCoverForItsTwoMembers() {
        GroupListScreensTest.logInOffline();
        GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        list.onInvitations();
        TalkChatRoomListActivity rooms = GroupListScreensTest.opened(list, TalkChatRoomListActivity.class);
        KakaoTalkChatRoomModel room = new KakaoTalkChatRoomModel();
        room.displayMembers = Arrays.asList(new TalkUserModel(), new TalkUserModel());
        loaded(rooms, TaskType.MAIN, Arrays.asList(room));
        ListView rows = (ListView) rooms.findViewById(R.id.lv_list);
        View row = rows.getChildAt(rows.getHeaderViewsCount());
        assertNotNull(((RoundedMemberSplitCover) row.findViewById(R.id.vw_cover)).secondImage);
    }

    @Test
    public void categoryUriLoadsTheCategoryAndOpensItsGroupList() {
        GroupCategoriesUriActivity uri = Robolectric.buildActivity(GroupCategoriesUriActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("kakaogroup://groupCategories/12"))).setup().get();
        CategoryGroupListModel settings = new CategoryGroupListModel();
        settings.groupCategory = new GroupCategoryModel();
        settings.groupCategory.id = 12;
        settings.groupCategory.name = "Sports";
        loaded(uri, TaskType.GET_GROUP_SETTINGS, settings);
        CategoryGroupListActivity groups = GroupListScreensTest.opened(uri, CategoryGroupListActivity.class);
        assertEquals("Sports", groups.getTitle().toString());
        assertNotNull(groups.findViewById(R.id.lv_list));
    }

    @Test
    public void hostSettingCategoryRowOpensTheCategoryChoice() {
        GroupHostSettingActivity host = Robolectric.buildActivity(GroupHostSettingActivity.class,
                GroupHostSettingActivity.createIntent(RuntimeEnvironment.getApplication(), new GroupModel(7))).setup().get();
        host.findViewById(R.id.vg_group_category).performClick();
        GroupCategoryListActivity categories = GroupListScreensTest.opened(host, GroupCategoryListActivity.class);
        assertNotNull(categories.findViewById(R.id.lv_list));
    }

    @Test
    public void groupUrlOpensTheShareScreenWhoseGroupShareOpensTheGroupSelector() {
        GroupModel group = new GroupModel(7);
        group.uri = "bookclub";
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class,
                GroupInfoActivity.createIntent(RuntimeEnvironment.getApplication(), group)).setup().get();
        info.onUrlClicked();
        SendUrlActivity share = GroupListScreensTest.opened(info, SendUrlActivity.class);
        assertNotNull(share.findViewById(R.id.vg_row_1));

        share.onGroupShareSelected();
        assertNotNull(GroupListScreensTest.opened(share, GroupListSelectorActivity.class).findViewById(R.id.tv_empty));
    }
}
