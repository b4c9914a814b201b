package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.dto.MainResponse;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.InvitationUrlModel;
import com.kakao.group.ui.activity.popup.InviteLinkActivity;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Inviting members: the guide after a group is made, the ways to invite, and where each leads. */
@RunWith(RobolectricTestRunner.class)
public class InviteScreensTest {

    private GroupModel group;

    @Before
    public void cacheGroup() {
        group = new GroupModel(11);
        group.name = "Choir";
        GroupCache.getInstance().putGroup(group, false);
    }

    private SelectInviteMemberMethodActivity methods() {
        return Robolectric.buildActivity(SelectInviteMemberMethodActivity.class,
                SelectInviteMemberMethodActivity.createIntent(RuntimeEnvironment.getApplication(), group.id)).setup().get();
    }

    /** Answers the screen's invitation link request as the server would. */
    private static void linkArrives(SelectInviteMemberMethodActivity screen) {
        InvitationUrlModel invitation = new InvitationUrlModel();
        invitation.invitationUrl = "http://localhost/i/abc";
        EventBus.getDefault().post(new TaskSuccessEvent(TaskType.CREATE_INVITATION_URL, screen.getTaskContainerId(), invitation));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewGroupOpensTheInviteGuideWhoseButtonOpensTheInviteMethods() {
        GroupListScreensTest.logInOffline();
        GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        list.findViewById(R.id.bt_group_create).performClick();
        Intent create = shadowOf(list).getNextStartedActivity();
        shadowOf(list).receiveResult(create, Activity.RESULT_OK, new Intent().putExtra("group", Parcels.wrap(group)));
        MemberInviteGuideActivity guide = GroupListScreensTest.opened(list, MemberInviteGuideActivity.class);

        guide.findViewById(R.id.bt_goto_invite).performClick();
        SelectInviteMemberMethodActivity methods = GroupListScreensTest.opened(guide, SelectInviteMemberMethodActivity.class);
        assertNotNull(methods.findViewById(R.id.rl_invite_member_from_talk));
    }

    @Test
    public void talkRowOpensFriendSelectionWhenTalkIsMissing() {
        SelectInviteMemberMethodActivity methods = methods();
        methods.findViewById(R.id.rl_invite_member_from_talk).performClick();
        InviteMemberActivity invite = GroupListScreensTest.opened(methods, InviteMemberActivity.class);
        assertNotNull(invite.findViewById(R.id.tv_empty));
    }

    @Test
    public void linkRowOpensTheInviteLink() {
        SelectInviteMemberMethodActivity methods = methods();
        methods.findViewById(R.id.rl_invite_member_from_copy_link).performClick();
        linkArrives(methods);
        InviteLinkActivity link = GroupListScreensTest.opened(methods, InviteLinkActivity.class);
        assertEquals("http://localhost/i/abc", ((TextView) link.findViewById(R.id.tv_share_url)).getText().toString());
    }

    @Test
    public void anotherGroupRowOpensTheGroupSelector() {
        SelectInviteMemberMethodActivity methods = methods();
        methods.findViewById(R.id.rl_invite_member_by_another_group).performClick();
        linkArrives(methods);
        GroupListSelectorActivity selector = GroupListScreensTest.opened(methods, GroupListSelectorActivity.class);
        assertEquals(selector.getString(R.string.msg_for_empty_group_target),
                ((TextView) selector.findViewById(R.id.tv_empty)).getText().toString());

        // the joined groups arrive: the other group is listed, this one is left out
        MainResponse joined = new MainResponse();
        GroupModel other = new GroupModel(12);
        other.name = "Hiking";
        joined.joinedGroups.add(group);
        joined.joinedGroups.add(other);
        EventBus.getDefault().post(new TaskSuccessEvent(TaskType.LOAD_JOINED_GROUPS, selector.getTaskContainerId(), joined));
        ListView list = (ListView) selector.findViewById(R.id.lv_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Hiking", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
    }
}
