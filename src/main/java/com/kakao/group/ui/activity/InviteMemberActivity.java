/*
 * Lets the user pick friends and invite them to the group whose id arrives in the group_id extra.
 * onCreate builds the selection layout and loads the invitable friends in the background, and
 * onTaskSuccess fills the layout with them. The invite menu item sends the selected ids; on
 * success it posts a member-refresh event and closes the screen. Each task reads the group id from
 * the intent and uses 0 if the extra is absent.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.fasterxml.jackson.core.type.TypeReference;
import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequest2.HttpMethod;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.HttpRequests.RequestParam;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.model.TalkUserModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.FriendSelectionLayout;
import com.kakao.group.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

@Tagged(name = "InviteMember")
public class InviteMemberActivity extends BaseActivity2 implements FriendSelectionLayout.SelectionSubmitListener {

    /**
     * Holds the selection state; its friendAdapter supplies the selected ids that are sent.
     */
    FriendSelectionLayout inviteLayout;

    /**
     * Builds the intent this screen reads; group_id is the only extra it uses.
     */
    public static Intent newIntent(Context context, int inviteGroupId) {
        return new Intent(context, InviteMemberActivity.class).
                putExtra("group_id", inviteGroupId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inviteLayout = new FriendSelectionLayout(this);
        inviteLayout.listener = this;
        setContentView(inviteLayout.rootView);

        loadMembers();
    }

    private MenuItem inviteMenuItem;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 100 is matched in onOptionsItemSelected.
        inviteMenuItem = menu.add(Menu.NONE, 100, 1, R.string.label_menu_invite);
        MenuItemCompat.setShowAsAction(inviteMenuItem,
                MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 100) {
            // An empty selection only shows a toast and sends nothing.
            if (inviteLayout.isSelectionEmpty()) {
                DialogHelper.showToast(R.string.toast_for_invite_group_member_empty);
            } else {
                new AbstractTask(this, TaskType.INVITE_MEMBERS) {
                    @Override
                    public Object execute() throws Throwable {
                        // Invites as TALK_USER, the same friend type used when listing, so the ids
                        // come from the loaded list.
                        GroupApi.inviteMembers(getIntent().getIntExtra("group_id", 0), "TALK_USER",
                                inviteLayout.friendAdapter.getSelectedIds());
                        // No result is needed; success alone triggers the completion branch.
                        return null;
                    }

                    @Override
                    protected void onPreExecute() throws Exception {
                        super.onPreExecute();
                        showProgress();
                    }
                }.start();
            }
            // Returns true, marking the item as handled whether or not a request was sent.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadMembers() {
        // Shown before the task starts, so a reload from onSubmit also shows the loading state.
        inviteLayout.showLoading();

        new AbstractTask(this, TaskType.GET_INVITABLE_FRIENDS) {
            @Override
            public Object execute() throws Throwable {
                int groupId = getIntent().getIntExtra("group_id", 0);
                // Joins the groups path, the group id and the invitable-friends segment; the
                // friend type is added below as a request parameter.
                String path = UrlBuilder.joinPath(EncodedConstants.GROUPS_PATH,
                        groupId, EncodedConstants.INVITABLE_FRIENDS_PATH);
                return (List) HttpRequests.execute(
                        HttpRequest2.createWithTypeRef(HttpMethod.GET, UrlBuilder.buildApiUrl(path),
                        CollectionUtils.ListBuilder.of(new RequestParam(EncodedConstants.FRIEND_TYPE_PARAM, "TALK_USER")).items,
                        new TypeReference<List<TalkUserModel>>() {})).body;
            }
        }.start();
    }

    @Override
    public boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            case TaskType.GET_INVITABLE_FRIENDS: {
                inviteLayout.setFriends((List<TalkUserModel>) event.result);
                inviteLayout.showContent(true);
                break;
            }
            case TaskType.INVITE_MEMBERS: {
                refreshScreen();
                DialogHelper.showToast(R.string.toast_for_complete_invite_member);
                // Tells other screens that the member list changed; the event carries no payload.
                EventBus.getDefault().post(new UIEvent(UiEventType.GROUP_MEMBER_REFRESH_REQUIRED, null));
                finish();
                break;
            }
        }
        return false;
    }

    @Override
    public boolean onTaskFailed(TaskFailEvent event) {
        switch (event.taskName) {
            // A load failure shows the error state, while a failed invite only clears progress and
            // keeps the selection for another try.
            case TaskType.GET_INVITABLE_FRIENDS:
                inviteLayout.showError();
                break;
            case TaskType.INVITE_MEMBERS:
                refreshScreen();
                break;
        }
        return true;
    }

    // SelectionSubmitListener

    @Override
    public void onSubmit() {
        // Submitting from the layout reloads the friend list; it does not send invitations.
        loadMembers();
    }
}
