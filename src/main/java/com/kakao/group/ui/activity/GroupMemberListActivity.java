/*
 * Shows a group's members in one of five modes (kick, change host, cancel invite, sub-operator
 * appointment, kicked-members management), read with the group id from the launching Intent. Loads
 * and member actions run as background AbstractTask jobs. Their results come back through
 * onTaskSuccess or onTaskFailed, keyed by TaskType, which filter items per mode into the layout's
 * adapter. Tapping a member opens a confirm dialog (or, for sub-operators, starts a task
 * directly), and onDialogResult starts the matching task. The paging fields lastSeq and memberType
 * are written on each member-load success and read by onRefresh.
 */
package com.kakao.group.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.api.GroupMemberListType;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.dto.GroupMembersResponse;
import com.kakao.group.io.dto.GroupResponse;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.InviteeModel;
import com.kakao.group.model.MemberListItem;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.DialogHelper.DialogType;
import com.kakao.group.ui.layout.GroupMemberListLayout;
import com.kakao.group.ui.layout.GroupMemberListLayout.GroupMemberListListener;
import com.kakao.group.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@Tagged(name = "GroupMemberList") public class GroupMemberListActivity extends BaseActivity2 implements GroupMemberListListener {
    /**
     * 멤버 목록 수정 모드. 
     */
    public static enum MemberListType {
        /**
         * The int code is what travels in the Intent extra and is mapped back by fromCode.
         * titleRes is the string resource shown as the activity title for that mode.
         */
        MEMBER_LIST_FOR_KICKOUT(1, R.string.title_kick_member), 
        MEMBER_LIST_FOR_CHANGE_HOST(2, R.string.title_change_host), 
        MEMBER_LIST_FOR_CANCEL_INVITE(3, R.string.title_cancel_invite), 
        MEMBER_LIST_FOR_SUBOPERATOR_APPOINT(4, R.string.title_suboperator_appointment), 
        MEMBER_LIST_FOR_KICKED(5, R.string.title_kicked_members_management);
        private int code;
        public int titleRes;

        private MemberListType(int code, int titleRes) {
            this.code = code;
            this.titleRes = titleRes;
        }

        /**
         * Linear search over all constants. Any unmatched code falls back to the kick-out mode,
         * e.g. a missing extra read as 0 yields MEMBER_LIST_FOR_KICKOUT.
         */
        public static MemberListType fromCode(int code) {
            for (MemberListType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return MEMBER_LIST_FOR_KICKOUT;
        }
    }

    /**
     * Built in onCreate and used by every callback afterward, so none of them may run before
     * onCreate.
     */
    private GroupMemberListLayout listLayout;
    /**
     * Paging cursor from the last member response. It starts empty, and only onRefresh sends it
     * back. loadMembers always requests from the start with an empty cursor.
     */
    private String lastSeq = "";
    /**
     * Which member set the next request asks for. loadMembers resets it from the mode, and each
     * member-load success overwrites it with the response's nextMemberType().
     */
    private GroupApi.MemberListType memberType = GroupApi.MemberListType.MEMBERS;
    
    private static final String EXTRA_GROUP_ID = "group_id";
    private static final String EXTRA_MEMBER_LIST_TYPE = "member_list_type";
    
    /**
     * Stores the mode's int code rather than the enum, so getMemberListType must decode it with
     * fromCode.
     */
    public static Intent createIntent(Context context, int groupId, MemberListType memberListType) {
        return new Intent(context, GroupMemberListActivity.class).putExtra(EXTRA_GROUP_ID, groupId).putExtra(EXTRA_MEMBER_LIST_TYPE, memberListType.code);
    }
    
    public final int getGroupId() {
        // Returns 0 when the extra is absent.
        return getIntent().getIntExtra(EXTRA_GROUP_ID, 0);
    }
    
    private MemberListType getMemberListType() {
        // Re-reads and decodes the Intent extra on every call, so the mode stays fixed for the
        // activity's lifetime unless the Intent is replaced.
        return MemberListType.fromCode(getIntent().getIntExtra(EXTRA_MEMBER_LIST_TYPE, 0));
    }
    
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MemberListType memberListType = getMemberListType();
        int groupId = getGroupId(); 
        
        listLayout = new GroupMemberListLayout(this, this, memberListType);
        
        setContentView(listLayout.rootView);
        // The title comes from the same mode that configured the layout.
        setTitle(getMemberListType().titleRes);

        // The kicked-members mode uses its own endpoint and result type. Every other mode goes
        // through the shared member-list request.
        if (getMemberListType() != MemberListType.MEMBER_LIST_FOR_KICKED) {
            loadMembers(false);
        } else {
            loadKickedMembers();
        }
    }
    
    @Override protected void onResume() {
        super.onResume();
    }
    
    /**
     * A GROUP_MEMBER_ME_EDITED event only redraws the current rows without reloading. Every other
     * event is passed to the base class.
     */
    @Override public void onEventMainThread(UIEvent uiEvent) {
        switch (uiEvent.uiEventName) {
            case GROUP_MEMBER_ME_EDITED :
                listLayout.adapter.notifyDataSetChanged();
                break;
            default :
                super.onEventMainThread(uiEvent);
                break;
        } 
    }
    
    /**
     * more only picks the task name and whether the loading view is toggled. Both REFRESH_MEMBERS
     * and LOAD_MEMBERS clear the adapter on success, because only LOAD_MORE_MEMBERS appends.
     */
    private void loadMembers(final boolean more) {
        // Cancel-invite mode asks for guests, and every other mode asks for members. This
        // overrides whatever nextMemberType() set from an earlier response.
        if (getMemberListType() != MemberListType.MEMBER_LIST_FOR_CANCEL_INVITE) {
            memberType = GroupApi.MemberListType.MEMBERS;
        } else {
            memberType = GroupApi.MemberListType.GUESTS;
        }
        if (!more) {
            // Called with false before a full load. onTaskSuccess calls it with true once a
            // LOAD_MEMBERS result arrives or the list is empty.
            listLayout.toggleLoadingView(false);
        }
        (new AbstractTask(this, more ? TaskType.REFRESH_MEMBERS : TaskType.LOAD_MEMBERS) {
            @Override public Object execute() throws Throwable {
                // Runs off the UI thread. The result is delivered to onTaskSuccess as a
                // GroupMembersResponse.
                return GroupApi.getGroupMembers(getGroupId(), memberType, "");
            }
        }).start();
    }

    /**
     * Continues from the stored cursor under LOAD_MORE_MEMBERS, so onTaskSuccess appends the new
     * rows instead of clearing the list.
     */
    @Override public final void onRefresh() {
        (new AbstractTask(this, TaskType.LOAD_MORE_MEMBERS) {
            @Override public Object execute() throws Throwable {
                return GroupApi.getGroupMembers(getGroupId(), memberType, lastSeq);
            }
        }).start();
    }

    private void loadKickedMembers() {
        listLayout.toggleLoadingView(false);
        (new AbstractTask(this, TaskType.LOAD_KICKED_MEMBERS) {
            @Override public Object execute() throws Throwable {
                int groupId = getGroupId();
                // Path is EncodedConstants.GROUPS, the group id, then
                // EncodedConstants.EXCLUDED_MEMBERS, read with GET.
                String path = UrlBuilder.joinPath(EncodedConstants.GROUPS, Integer.valueOf(groupId),
                        EncodedConstants.EXCLUDED_MEMBERS);
                // The body is deserialized through the GroupMemberListType type reference.
                // onTaskSuccess casts it to a list of GroupMemberModel.
                return (List) HttpRequests.execute(HttpRequest2.createWithTypeRef(HttpRequest2.HttpMethod.GET,
                        UrlBuilder.buildApiUrl(path), null, new GroupMemberListType())).body;
            }
        }).start();
    }

    /**
     * Reloads from the start: REFRESH_MEMBERS outside kicked mode, leaving the loading view as it
     * is, or a full kicked-members reload.
     */
    @Override public final void onBack() {
        if (getMemberListType() != MemberListType.MEMBER_LIST_FOR_KICKED) {
            loadMembers(true);
        } else {
            loadKickedMembers();
        }
    }
    
    /**
     * Chooses the follow-up by mode. Most modes open a confirm dialog whose payload onDialogResult
     * later casts back, while sub-operator mode acts immediately.
     */
    @Override public final void onMemberAction(MemberListItem item) {
        switch (getMemberListType()) {
            case MEMBER_LIST_FOR_CHANGE_HOST :
                if (item.isMember()) {
                    GroupMemberModel memberModel = (GroupMemberModel) item.model; 
                    // The payload here is the member id, boxed, which the CONFIRM_CHANGE_HOST
                    // branch of onDialogResult unboxes as an Integer.
                    DialogHelper.showDialog(this, DialogType.CONFIRM_CHANGE_HOST, getString(R.string.msg_for_confirm_change_host, memberModel.getName()), memberModel.id); 
                }
                break;
            case MEMBER_LIST_FOR_KICKOUT :
            case MEMBER_LIST_FOR_CANCEL_INVITE :
                // Kick and cancel-invite modes share this branch. The item's kind, not the mode,
                // decides whether the invitation is cancelled or the member is kicked.
                if (item.isInvitee()) {
                    DialogHelper.showDialog(this, DialogType.CONFIRM_CANCEL_INVITE, R.string.msg_for_confirm_cancel_invite, item.model);
                } else {
                    DialogHelper.showDialog(this, DialogType.CONFIRM_KICK_MEMBER, R.string.msg_for_confirm_kick_member, item.model);
                }
                break;
            case MEMBER_LIST_FOR_SUBOPERATOR_APPOINT :
                // Invitees are ignored in this mode, and no confirmation is asked before the
                // toggle request.
                if (item.isMember()) {
                    final GroupMemberModel model = (GroupMemberModel) item.model;
                    (new AbstractTask(this, TaskType.UPDATE_SUBOPERATOR) {
                        @Override protected void onSuccess() throws Exception {
                            super.onSuccess();
                            showProgress();
                        }
                        @Override public Object execute() throws Throwable {
                            // Requests the opposite of the current flag and stores the server's
                            // returned value on the same model object. The success handler then
                            // receives that object.
                            model.subOps = GroupApi.updateGroupMember(getGroupId(), model.id, !model.subOps).subOps;
                            return model;
                        }
                    }).start(); 
                }
                break;
            case MEMBER_LIST_FOR_KICKED :
                DialogHelper.showDialog(this, DialogType.CONFIRM_CANCEL_KICKED, getString(R.string.msg_for_confirm_cancel_kicked), item.model);
                break;
            default :
                break;
        }
    }

    /**
     * Restarts with LOAD_MEMBERS and an empty cursor, so the success handler clears the list
     * before refilling it.
     */
    @Override public final void onLoadMore() {
        if (getMemberListType() != MemberListType.MEMBER_LIST_FOR_KICKED) {
            loadMembers(false);
        } else {
            loadKickedMembers();
        }
    }

    /**
     * Returns false in every case.
     */
    @Override public final boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            case TaskType.LOAD_MEMBERS :
            case TaskType.REFRESH_MEMBERS :
            case TaskType.LOAD_MORE_MEMBERS : {
                GroupMembersResponse membersResponse = (GroupMembersResponse) event.result;         
                // Paging state from the response drives the next onRefresh call.
                lastSeq = membersResponse.lastSeq;
                memberType = membersResponse.nextMemberType();
                // Change-host mode pages on memberHasMore alone, while other modes use
                // isHasMore().
                if (getMemberListType() == MemberListType.MEMBER_LIST_FOR_CHANGE_HOST) {
                    listLayout.setLoadMoreEnabled(membersResponse.memberHasMore);
                } else {
                    listLayout.setLoadMoreEnabled(membersResponse.isHasMore());
                }

                // true for LOAD_MEMBERS and REFRESH_MEMBERS, false only for LOAD_MORE_MEMBERS,
                // which appends.
                final boolean clear = event.taskName != TaskType.LOAD_MORE_MEMBERS;
                if (membersResponse.group != null) {
                    // The viewer record is kept across responses. A response without a group
                    // leaves the previous one, which the kick and cancel-invite filters below
                    // read.
                    listLayout.model = membersResponse.group.viewer;
                }
                switch (getMemberListType()) {
                    case MEMBER_LIST_FOR_KICKOUT : {
                        List<MemberListItem> items = membersResponse.getGroupMemberModel();
                        listLayout.stopRefresh();
                        // Turned off before the batch of inserts, with a single
                        // notifyDataSetChanged after the loop.
                        listLayout.adapter.notifyEnabled = false;
                        if (clear) {
                            listLayout.adapter.clear();
                        }
                        for (MemberListItem item : items) {
                            boolean removable;
                            // Example: a sub-operator viewer sees no other sub-operators, while a
                            // host viewer sees them. Invitees are always listed.
                            if (item.isMember()) {
                                GroupMemberModel member = (GroupMemberModel) item.model;
                                // neither the viewer nor the host; sub-operators only when the viewer is the host
                                removable = member.id != AccountManager.getInstance().getAccountType() && !member.isHost
                                        && (listLayout.model.isHost || !member.subOps);
                            } else {
                                removable = item.isInvitee();
                            }
                            if (removable) {
                                listLayout.adapter.insert(-1, item);
                            }
                        }
                        listLayout.adapter.notifyDataSetChanged();
                        listLayout.setFooterIdle();
                        break;
                    }
                    case MEMBER_LIST_FOR_CHANGE_HOST : {
                        List<MemberListItem> items = membersResponse.getGroupMemberModel();
                        listLayout.stopRefresh();
                        listLayout.adapter.notifyEnabled = false;
                        if (clear) {
                            listLayout.adapter.clear();
                        }
                        for (MemberListItem item : items) {
                            // Only members are listed, minus the entry whose id equals
                            // AccountManager's getAccountType() value.
                            if (item.isMember()
                                    && ((GroupMemberModel) item.model).id != AccountManager.getInstance().getAccountType()) {
                                listLayout.adapter.insert(-1, item);
                            }
                        }
                        listLayout.adapter.notifyDataSetChanged();
                        listLayout.setFooterIdle();
                        break;
                    }
                    case MEMBER_LIST_FOR_CANCEL_INVITE : {
                        List<MemberListItem> items = membersResponse.getGroupMemberModel();
                        listLayout.stopRefresh();
                        listLayout.adapter.notifyEnabled = false;
                        if (clear) {
                            listLayout.adapter.clear();
                        }
                        for (MemberListItem item : items) {
                            // Members in the guest response are skipped entirely in this mode.
                            if (item.isInvitee()) {
                                InviteeModel invitee = (InviteeModel) item.model;
                                // only the host, sub-operators and the inviter may cancel an invitation
                                if (!listLayout.model.isHost && !listLayout.model.subOps
                                        && invitee.groupInvitor.id != AccountManager.getInstance().getAccountType()) {
                                    continue;
                                }
                                listLayout.adapter.insert(-1, item);
                            }
                        }
                        listLayout.adapter.notifyDataSetChanged();
                        listLayout.setFooterIdle();
                        break;
                    }
                    case MEMBER_LIST_FOR_SUBOPERATOR_APPOINT : {
                        List<MemberListItem> items = membersResponse.getGroupMemberModel();
                        listLayout.stopRefresh();
                        listLayout.adapter.notifyEnabled = false;
                        if (clear) {
                            listLayout.adapter.clear();
                        }
                        for (MemberListItem item : items) {
                            // Same filter as change-host mode: members only, minus the entry
                            // matching getAccountType().
                            if (item.isMember()
                                    && ((GroupMemberModel) item.model).id != AccountManager.getInstance().getAccountType()) {
                                listLayout.adapter.insert(-1, item);
                            }
                        }
                        listLayout.adapter.notifyDataSetChanged();
                        listLayout.setFooterIdle();
                        break;
                    }
                    default :
                        break;
                }
                // An empty list and every LOAD_MEMBERS result both switch the loading view with
                // true, undoing the false set in loadMembers.
                if (listLayout.adapter.getCount() <= 0) {
                    listLayout.toggleLoadingView(true);
                }
                if (event.taskName == TaskType.LOAD_MEMBERS) {
                    listLayout.toggleLoadingView(true);
                }
                break;
            }
            case TaskType.LOAD_KICKED_MEMBERS : {
                List<GroupMemberModel> excludedMembers = (List<GroupMemberModel>) event.result;
                List<MemberListItem> result = new ArrayList<MemberListItem>();
                // Each excluded member is wrapped as a member item before showMembers replaces the
                // list.
                for (GroupMemberModel member : excludedMembers) {
                    result.add(MemberListItem.newMember(member));
                }
                listLayout.showMembers(result);
                // With nobody left to manage, the screen toasts and closes. The loading view is
                // still toggled afterward.
                if (listLayout.adapter.getCount() <= 0) {
                    DialogHelper.showToast(R.string.toast_kicked_members_empty);
                    finish();
                }
                listLayout.toggleLoadingView(true);
                break;
            }
            case TaskType.CANCEL_KICKED : {
                // event.result is the GroupMemberModel parsed from the DELETE response body in
                // onDialogResult.
                refreshScreen();

                GroupMemberModel member = (GroupMemberModel) event.result;
                listLayout.addMember(member);

                DialogHelper.showToast(R.string.toast_for_cancel_kicked);

                // Closes once the adapter holds no items.
                if (listLayout.adapter.getCount() <= 0) {
                    finish();
                }
                break;
            } 
            case TaskType.CHANGE_HOST : {
                // The host change is final for this screen: it signals listeners, returns
                // RESULT_OK and closes.
                refreshScreen();
                EventBus.getDefault().post(UIEvent.newEvent(UiEventType.GROUP_MEMBER_REFRESH_REQUIRED));
                DialogHelper.showToast(R.string.toast_change_host_done);
                setResult(Activity.RESULT_OK);
                finish();
                break;
            }
            case TaskType.KICK_MEMBER : {
                refreshScreen();
                EventBus.getDefault().post(UIEvent.newEvent(UiEventType.GROUP_MEMBER_REFRESH_REQUIRED));
                // Drops the cached group so other screens reload its state.
                GroupCache.getInstance().remove(getGroupId());
                setResult(Activity.RESULT_OK);
                // A count of 1 means the kicked member was the last listed row, e.g. one row
                // before the kick finishes the activity. Otherwise the returned member is passed
                // to addMember.
                if (listLayout.adapter.getCount() <= 1) {
                    finish();
                } else {
                    listLayout.addMember((GroupMemberModel) event.result);
                    DialogHelper.showToast(R.string.toast_for_kick_member);
                }
                break;
            }
            case TaskType.CANCEL_INVITE : {
                refreshScreen();
                EventBus.getDefault().post(UIEvent.newEvent(UiEventType.GROUP_MEMBER_REFRESH_REQUIRED));
                GroupCache.getInstance().remove(getGroupId());
                setResult(Activity.RESULT_OK);
                // Same rule as kick: one remaining row closes the screen.
                if (listLayout.adapter.getCount() <= 1) {
                    finish();
                } else {
                    // A fresh wrapper built from the returned invitee is passed to remove, so
                    // removal depends on how the adapter matches it against the listed item.
                    listLayout.adapter.remove(MemberListItem.newInvitee((InviteeModel) event.result));
                    DialogHelper.showToast(R.string.toast_for_cancel_invite);
                }
                break; 
            }
            case TaskType.UPDATE_SUBOPERATOR : {
                refreshScreen();
                EventBus.getDefault().post(UIEvent.newEvent(UiEventType.GROUP_MEMBER_REFRESH_REQUIRED));
                
                GroupMemberModel newModel = (GroupMemberModel) event.result;
                // event.result is the model whose subOps was overwritten with the server's value,
                // so the toast reflects the stored state.
                if (newModel.subOps) {
                    DialogHelper.showToast(R.string.toast_suboperator_appointed);
                } else {
                    DialogHelper.showToast(R.string.toast_suboperator_unappointed);
                }
                // Finds the row by matching a fresh wrapper. The model is replaced only when a
                // match exists, and the adapter is then redrawn.
                int index = listLayout.adapter.indexOf(MemberListItem.newMember(newModel));
                if (index != -1) {
                    ((MemberListItem) listLayout.adapter.getItem(index)).model = newModel;
                    listLayout.adapter.notifyDataSetChanged();
                }
                break;
            }
            default :
                break;
        }
        return false;
    }

    @Override public final boolean onTaskFailed(TaskFailEvent event) {
        // Only the action tasks and unlisted task names, including LOAD_MORE_MEMBERS, return true.
        // Failures of REFRESH_MEMBERS, LOAD_MEMBERS and LOAD_KICKED_MEMBERS return false.
        boolean processed = false;
        switch (event.taskName) {
            case TaskType.REFRESH_MEMBERS :
                listLayout.stopRefresh();
                break;
            case TaskType.LOAD_MEMBERS :
            case TaskType.LOAD_KICKED_MEMBERS :
                listLayout.showError();
                break;
            case TaskType.KICK_MEMBER :
            case TaskType.CANCEL_INVITE :
            case TaskType.CHANGE_HOST :
            case TaskType.UPDATE_SUBOPERATOR :
            case TaskType.CANCEL_KICKED :
                // Action failures refresh the screen, then share the default branch to be marked
                // processed.
                refreshScreen();
                // falls through
            default :
                processed = true;
                break;
        }
        return processed;
    }
    
    /**
     * Runs when a confirm dialog from onMemberAction is accepted. The cast on tag.payload must match
     * what that method passed: an InviteeModel for cancel-invite, a GroupMemberModel for kick and
     * cancel-kicked, and an Integer member id for change-host.
     */
    @Override public final void onDialogResult(final DialogResult tag) {
        // tag.code is matched against the dialog types opened in onMemberAction, plus
        // CLOSE_SCREEN.
        switch (tag.code) {
            case DialogHelper.DialogType.CONFIRM_CANCEL_INVITE : {
                (new AbstractTask(this, TaskType.CANCEL_INVITE) {
                    @Override protected void onSuccess() throws Exception {
                        // Unlike the kick and change-host tasks, this onSuccess override does not
                        // call super.
                        showProgress();
                    }
                    @Override public Object execute() throws Throwable {
                        // The payload is cast inside execute, on the task's thread, so a wrong
                        // payload type fails the task rather than this call.
                        InviteeModel invitee = (InviteeModel) tag.payload;
                        int groupId = getGroupId();
                        long inviteeId = invitee.id;
                        String type = invitee.type;
                        String path = UrlBuilder.joinPath(EncodedConstants.GROUPS, Integer.valueOf(groupId),
                                EncodedConstants.CANCEL_INVITATION);
                        // POST to the group's CANCEL_INVITATION path with the invitee's id and
                        // type as parameters. The response body is discarded.
                        HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.POST, UrlBuilder.buildApiUrl(path),
                                CollectionUtils.ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_ID, inviteeId))
                                        .add(new HttpRequests.RequestParam(EncodedConstants.PARAM_TYPE, type)).items,
                                Void.class));
                        // The invitee is returned so the CANCEL_INVITE success handler can drop
                        // its row.
                        return invitee;
                    }
                }).start();
                break;
            }
            case DialogHelper.DialogType.CONFIRM_KICK_MEMBER : {
                // Cast here on the calling thread, before the task starts, unlike the
                // cancel-invite and cancel-kicked branches.
                final GroupMemberModel member = (GroupMemberModel) tag.payload;
                (new AbstractTask(this, TaskType.KICK_MEMBER) {
                    @Override protected void onSuccess() throws Exception {
                        super.onSuccess();
                        showProgress();
                    }
                    @Override public Object execute() throws Throwable {
                        GroupApi.deleteGroupMember(getGroupId(), member.id);
                        // Returns the same member the dialog carried, which the KICK_MEMBER
                        // success handler passes to addMember.
                        return member; 
                    }
                }).start();
                break;
            }
            case DialogHelper.DialogType.CONFIRM_CHANGE_HOST : {
                final int targetId = ((Integer) tag.payload).intValue();
                (new AbstractTask(this, TaskType.CHANGE_HOST) {
                    @Override protected void onSuccess() throws Exception {
                        super.onSuccess();
                        showProgress();
                    }
                    @Override public Object execute() throws Throwable {
                        int groupId = getGroupId();
                        String path = UrlBuilder.joinPath(EncodedConstants.GROUPS, Integer.valueOf(groupId));
                        // PUT to the group path with the chosen member as the new host id.
                        GroupResponse response = HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.PUT, UrlBuilder.buildApiUrl(path),
                                CollectionUtils.ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_HOST_ID, targetId)).items,
                                GroupResponse.class)).body;
                        // The updated group is written to GroupCache before the success handler
                        // posts the refresh event and closes the screen.
                        GroupCache.getInstance().putGroup(response.group, true);
                        return response;
                    }
                }).start();
                break;
            }
            case DialogHelper.DialogType.CLOSE_SCREEN : {
                finish();
                break;
            }
            case DialogHelper.DialogType.CONFIRM_CANCEL_KICKED : {
                (new AbstractTask(this, TaskType.CANCEL_KICKED) {
                    @Override protected void onSuccess() throws Exception {
                        showProgress();
                    }
                    @Override public Object execute() throws Throwable {
                        GroupMemberModel member = (GroupMemberModel) tag.payload;
                        // The group id comes from the member record, not from the Intent.
                        int groupId = member.groupId;
                        int memberId = member.id;
                        String path = UrlBuilder.joinPath(EncodedConstants.GROUPS, Integer.valueOf(groupId),
                                EncodedConstants.EXCLUDED_MEMBERS, Integer.valueOf(memberId));
                        // DELETE on GROUPS, group id, EXCLUDED_MEMBERS, member id. The parsed
                        // GroupMemberModel body becomes event.result for the CANCEL_KICKED
                        // handler.
                        return HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.DELETE,
                                UrlBuilder.buildApiUrl(path), null, GroupMemberModel.class)).body;
                    }
                }).start();
                break;
            }
            default :
                break;
        }
    }
}
