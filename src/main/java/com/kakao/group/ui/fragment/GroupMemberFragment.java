/*
 * Shows a group's member list and runs the actions started from it, each as an AbstractTask whose
 * result comes back through onTaskSuccess or onTaskFailed, switched on the task type. A first page
 * is fetched with an empty sequence and the type held in memberType; each response stores lastSeq
 * and the next type, which onRefresh uses to append the following page. Row actions pass through
 * confirmation dialogs whose results start accept, reject, invite or chat-room requests in
 * onDialogResult. Opening a chat first gets the group's room and, after a -4006 status and user
 * confirmation, creates one; either room id goes out in a broadcast intent.
 */
package com.kakao.group.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.chat.ui.activity.PreChatRoomActivity;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.dto.GroupMembersResponse;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequest2.HttpMethod;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.GoToChatRoomModel;
import com.kakao.group.model.GroupApplicantModel;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.InviteeModel;
import com.kakao.group.model.MemberListItem;
import com.kakao.group.ui.ErrorMatcher;
import com.kakao.group.ui.Refreshable;
import com.kakao.group.ui.activity.GroupMainActivity;
import com.kakao.group.ui.activity.GroupMemberSearchActivity;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.activity.base.BaseFragment;
import com.kakao.group.ui.adapter.MemberListAdapter;
import com.kakao.group.ui.dialog.WaitingDialog.WaitingType;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.DialogHelper.DialogType;
import com.kakao.group.ui.layout.GroupMemberLayout;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.util.IntentUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Listener for GroupMemberLayout's row, invite and paging callbacks; the host activity must
 * implement Refreshable and ErrorMatcher, since onAttach casts it to both.
 */
@Tagged("Member")
public class GroupMemberFragment extends BaseFragment implements GroupMemberLayout.GroupMemberListener {
    private GroupMemberLayout memberLayout;
    private Refreshable hostListener;
    private ErrorMatcher mainListener;
    /**
     * Applicant row awaiting an accept or reject reply. It is set in onDialogResult before the
     * request starts, cleared on success after its row is removed, or cleared on failure before a
     * full reload; the single field holds one row at a time.
     */
    private MemberListItem pendingApplicant;

    /**
     * Starts false and becomes true in onActivityCreated, so the first onResume performs the
     * initial load; it is set again when a refresh event arrives while the fragment is not
     * resumed.
     */
    private boolean needsReload = false;
    /**
     * Paging cursor taken from the last response's lastSeq; onRefresh sends it, while loadMembers
     * always sends an empty string to start over.
     */
    private String nextSeq = "";
    /**
     * List type for the next request, replaced by each response's nextMemberType; only onResume
     * resets it to MEMBERS, so other calls to loadMembers use whatever type the last response
     * left.
     */
    private GroupApi.MemberListType memberType = GroupApi.MemberListType.MEMBERS;

    /**
     * Reads the int stored under group_id in the fragment arguments; Bundle.getInt yields 0 when
     * the key is absent, and the arguments must have been set.
     */
    public final int getGroupId() {
        return getArguments().getInt("group_id");
    }

    /**
     * Either cast throws ClassCastException if the host activity lacks that interface;
     * mainListener is used in onTaskFailed to let the host claim errors.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostListener = (Refreshable) activity;
        this.mainListener = (ErrorMatcher) activity;
    }

    /**
     * Builds the layout with this fragment as its listener and returns its root view; the layout's
     * adapter is the one the task handlers fill later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        memberLayout = new GroupMemberLayout(inflater.getContext(), this);
        return memberLayout.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        needsReload = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when flagged, so simply returning to this screen does not refetch; the type
        // is reset to MEMBERS so a flagged reload starts from the first list type.
        if (needsReload) {
            needsReload = false;
            memberType = GroupApi.MemberListType.MEMBERS;
            loadMembers();
        }
        AnalyticsManager.trackScreen(ResourceKeys.memberScreen);
    }

    /**
     * Fetches the first page: the empty sequence starts from the beginning with the current
     * memberType, after the loading view is toggled off. The result arrives in onTaskSuccess as
     * LOAD_MEMBERS and replaces the whole list.
     */
    private void loadMembers() {
        memberLayout.toggleLoadingView(false);
        new AbstractTask(this, TaskType.LOAD_MEMBERS) {
            @Override
            public Object execute() throws Throwable {
                return GroupApi.getGroupMembers(getGroupId(), memberType, "");
            }
        }.start();
    }

    /**
     * Fetches the page after nextSeq for the current memberType; its result arrives as
     * LOAD_MORE_MEMBERS and is appended rather than replacing the list.
     */
    @Override
    public final void onRefresh() {
        new AbstractTask(this, TaskType.LOAD_MORE_MEMBERS) {
            @Override
            public Object execute() throws Throwable {
                return GroupApi.getGroupMembers(getGroupId(), memberType, nextSeq);
            }
        }.start();
    }

    /**
     * The row travels as dialog payload, so confirming reaches the ACCEPT_APPLICANT case of
     * onDialogResult; the row's model must be a GroupApplicantModel or the cast throws.
     */
    @Override
    public final void onApplicantAccept(MemberListItem applicantModel) {
        DialogHelper.showDialog(this, DialogType.ACCEPT_APPLICANT, getString(
            R.string.mag_for_confirm_apply_accept, ((GroupApplicantModel) applicantModel.model).name), applicantModel);
    }

    /**
     * Same flow as accept, ending in the REJECT_APPLICANT case of onDialogResult.
     */
    @Override
    public final void onApplicantReject(MemberListItem applicantModel) {
        DialogHelper.showDialog(this, DialogType.REJECT_APPLICANT, getString(
            R.string.mag_for_confirm_apply_deny, ((GroupApplicantModel) applicantModel.model).name), applicantModel);
    }

    /**
     * Opens the pre-chat screen for the member's group id and user id, then logs the click.
     */
    @Override
    public final void onMemberClick(GroupMemberModel member) {
        startActivity(PreChatRoomActivity.createIntentFromIds(hostActivity, member.groupId, member.id));
        AnalyticsManager.trackEvent(ResourceKeys.memberScreen, ResourceKeys.memberChatClick);
    }

    @Override
    public final void onInviteClick() {
        AnalyticsManager.trackEvent(ResourceKeys.memberScreen, ResourceKeys.memberInviteClick);
        startActivity(GroupMemberSearchActivity.createIntent(getActivity(), getGroupId()));
    }

    /**
     * Unlike onRefresh, this goes through loadMembers with an empty sequence, so the list is
     * replaced by the first page.
     */
    @Override
    public final void onLoadMore() {
        loadMembers();
    }

    /**
     * The invitee travels as dialog payload; confirming leads to the INVITE_MEMBER case of
     * onDialogResult.
     */
    @Override
    public final void onInviteeClick(InviteeModel model) {
        DialogHelper.showDialog(this, DialogType.INVITE_MEMBER, R.string.msg_for_invite_member, model);
    }

    /**
     * Handles each task this fragment starts, dispatching on the task name, and returns false in
     * every case.
     */
    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            case TaskType.LOAD_MORE_MEMBERS:
            case TaskType.LOAD_MEMBERS:
                // Both list loads share the cursor and type bookkeeping below before splitting
                // into replace or append.
                GroupMembersResponse result = (GroupMembersResponse) event.result;
                nextSeq = result.lastSeq;
                memberType = result.nextMemberType();

                // Load-more stays available only while the response reports more pages.
                memberLayout.setLoadMoreEnabled(result.isHasMore());
                // Group info is optional in the response; when present it is posted on the event
                // bus, drives the member count, and its hostId becomes the adapter's
                // currentUserId.
                if (result.group != null) {
                    EventBus.getDefault().post(new UIEvent(UiEventType.RECEIVE_GROUP_INFO, result.group));
                    memberLayout.setMemberCount(result.group);
                    memberLayout.adapter.currentUserId = result.group.hostId;
                }
                switch (event.taskName) {
                    case TaskType.LOAD_MEMBERS: {
                        memberLayout.toggleLoadingView(true);
                        List<MemberListItem> items = result.getGroupMemberModel();
                        MemberListAdapter adapter = memberLayout.adapter;
                        // Sections and rows are cleared before rebuilding, and notifyEnabled is
                        // turned off for the bulk inserts, with one notifyDataSetChanged only
                        // after the header counts are set.
                        adapter.sections.clear();
                        adapter.clear();
                        adapter.sections.clear();
                        adapter.notifyEnabled = false;
                        // For items APPLICANT, APPLICANT, MEMBER, INVITEE the loop adds three
                        // headers with a starting count of 0 and ends with applicantCount 2 and
                        // inviteeCount 1; member rows are not counted here.
                        int inviteeCount = 0;
                        int applicantCount = 0;
                        boolean hasInviteeHeader = false;
                        boolean hasMemberHeader = false;
                        boolean hasApplicantHeader = false;
                        // each type gets one section header before its first row
                        for (MemberListItem item : items) {
                            switch (item.type) {
                                case APPLICANT:
                                    applicantCount++;
                                    if (!hasApplicantHeader) {
                                        adapter.addSection(MemberListItem.MemberType.APPLICANT, 0);
                                        hasApplicantHeader = true;
                                    }
                                    break;
                                case MEMBER:
                                    if (!hasMemberHeader) {
                                        adapter.addSection(MemberListItem.MemberType.MEMBER, 0);
                                        hasMemberHeader = true;
                                    }
                                    break;
                                case INVITEE:
                                    inviteeCount++;
                                    if (!hasInviteeHeader) {
                                        adapter.addSection(MemberListItem.MemberType.INVITEE, 0);
                                        hasInviteeHeader = true;
                                    }
                                    break;
                                // Rows of any other type get no header but are still inserted
                                // below.
                                default:
                                    break;
                            }
                            adapter.insert(-1, new MemberListAdapter.MemberItem(item));
                        }
                        // the member header shows the adapter's own count, the others what was counted above
                        for (Map.Entry<MemberListItem.MemberType, MemberListAdapter.SectionHeader> entry : adapter.sections.entrySet()) {
                            switch (entry.getKey()) {
                                case APPLICANT:
                                    entry.getValue().count = applicantCount;
                                    break;
                                case MEMBER:
                                    entry.getValue().count = adapter.sectionCount;
                                    break;
                                case INVITEE:
                                    entry.getValue().count = inviteeCount;
                                    break;
                                default:
                                    break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        memberLayout.toggleLoadingView(true);
                        memberLayout.setFooterIdle();
                        break;
                    }
                    case TaskType.LOAD_MORE_MEMBERS: {
                        List<MemberListItem> items = result.getGroupMemberModel();
                        MemberListAdapter adapter = memberLayout.adapter;
                        // Each item is appended through addMember with the flag false; no headers
                        // are rebuilt and no header counts are recalculated in this branch.
                        adapter.notifyEnabled = false;
                        for (MemberListItem item : items) {
                            adapter.addMember(item, false);
                        }
                        adapter.notifyDataSetChanged();
                        memberLayout.setFooterIdle();
                        break;
                    }
                }
                break;

            // Both chat-room tasks refresh the host screen and pass the returned room id to
            // enterKakaoTalkChatRoom; GET_CHAT_ROOM converts it through Long.valueOf first.
            case TaskType.CREATE_CHAT_ROOM:
                refreshHostScreen();
                enterKakaoTalkChatRoom(((GoToChatRoomModel) event.result).chatroomId);
                break;


            case TaskType.GET_CHAT_ROOM:
                refreshHostScreen();
                enterKakaoTalkChatRoom(Long.valueOf(((GoToChatRoomModel) event.result).chatroomId));
                break;

            case TaskType.INVITE_MEMBER:
                refreshHostScreen();
                DialogHelper.showToast(R.string.toast_for_complete_invite_member);
                // After an invite the list is reloaded from an empty sequence so the invitee
                // section reflects the server.
                loadMembers();
                break;


            case TaskType.ACCEPT_APPLICANT: {
                refreshHostScreen();
                // The accept response is a GroupMemberModel; it is wrapped as a new member row
                // marked isNew and added with the flag true, and then the applicant row that
                // started the request is removed.
                MemberListItem itemModel = MemberListItem.newMember((GroupMemberModel) event.result);
                itemModel.isNew = true;
                memberLayout.adapter.addMember(itemModel, true);
                memberLayout.setFooterIdle();
                if (pendingApplicant != null) {
                    memberLayout.removeMember(pendingApplicant);
                    pendingApplicant = null;
                }
                break;
            }
            // Rejection returns no body, so only the pending applicant row is removed.
            case TaskType.REJECT_APPLICANT:
                refreshHostScreen();
                if (pendingApplicant != null) {
                    memberLayout.removeMember(pendingApplicant);
                    pendingApplicant = null;
                }
                break;
        }

        return false;
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        // The host screen is refreshed on every failure, then the host's ErrorMatcher may claim
        // the error; a match returns false and skips the per-task handling. Otherwise the method
        // returns true, except on the confirm-dialog path.
        getBaseActivity().refreshScreen();
        if (mainListener.matches(event.throwable)) {
            return false;
        }

        switch (event.taskName) {
            case TaskType.LOAD_MEMBERS: {
                memberLayout.showError();
                break;
            }

            case TaskType.GET_CHAT_ROOM: {
                // Only a StatusError whose int extra is -4006 asks to create a room, with the
                // message filled from adapter.sectionCount, or 0 without an adapter. Any other
                // GET_CHAT_ROOM failure falls through into the CREATE_CHAT_ROOM case, which just
                // breaks.
                if (event.throwable instanceof StatusError && ((StatusError) event.throwable).getIntExtra() == -4006) {
                    String dialogMessage = getString(R.string.msg_for_confirm_goto_kakaotalk, memberLayout.adapter != null ? memberLayout.adapter.sectionCount : 0);
                    DialogHelper.showDialog(this, DialogType.CONFIRM_GOTO_KAKAOTALK,
                        dialogMessage, getString(R.string.label_for_confirm),
                        getString(R.string.label_for_cancel), null
                    );
                    return false;
                }
            }
            case TaskType.CREATE_CHAT_ROOM: {
                break;
            }
            case TaskType.ACCEPT_APPLICANT:
            // A failed accept or reject drops the pending row and reloads the whole list from the
            // first page, so the screen matches the server again.
            case TaskType.REJECT_APPLICANT: {
                pendingApplicant = null;
                loadMembers();
                break;
            }

            case TaskType.MEMBER_ACTION: {
                break;
            }

            default: {
                break;
            }
        }

        return true;
    }

    /**
     * Does nothing once the fragment has no base activity. Otherwise it refreshes that activity,
     * builds an intent for the chat-room action carrying the room id and a sender flag, and
     * broadcasts it with a receiver permission when some component resolves it; when none does, an
     * install dialog is shown instead.
     */
    private void enterKakaoTalkChatRoom(long chatId) {
        if (getBaseActivity() != null) {
            BaseActivity2 prevActivity = getBaseActivity();
            prevActivity.refreshScreen();

            final Intent intent = new Intent("com.kakao.talk.intent.action.ENTER_CHAT_ROOM")
                .putExtra("chatId", chatId)
                .putExtra("fromKakaoGroup", true);
            if (IntentUtils.canResolve(getActivity(), intent)) {
                prevActivity.sendBroadcast(intent, "com.kakao.talk.permission.RECEIVE_NOTIFICATION");
            } else {
                DialogHelper.showDialog(getBaseActivity(), DialogType.INSTALL_KAKAOTALK, R.string.msg_for_install_kakaotalk, null);
            }
        }
    }

    @Override
    public final void onDialogResult(DialogResult dialogResult) {
        switch (dialogResult.code) {
            case DialogType.CONFIRM_GOTO_KAKAOTALK: {
                // The waiting dialog is shown before the task starts; the room is created with a
                // POST to a path joined from the groups constant, the group id and the create-room
                // constant, and the GoToChatRoomModel body arrives as CREATE_CHAT_ROOM.
                DialogHelper.showWaitingDialog(getFragmentManager(), WaitingType.TALK_LOG);
                new AbstractTask(this, TaskType.CREATE_CHAT_ROOM) {
                    @Override
                    public Object execute() throws Throwable {
                        int groupId = getGroupId();

                        String apiPath = UrlBuilder.joinPath(EncodedConstants.groupsPath, groupId, EncodedConstants.createChatRoomPath);
                        String url = UrlBuilder.buildApiUrl(apiPath);

                        return HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.POST, url, null, GoToChatRoomModel.class)).body;
                    }
                }.start();
                break;
            }

            case DialogType.INVITE_MEMBER: {
                // The invite API takes a list, so the single invitee id is wrapped in one.
                final ArrayList<Integer> ids = new ArrayList<>(0);
                InviteeModel userModel = (InviteeModel) dialogResult.payload;
                ids.add(userModel.id);

                // Invitees whose type is GROUP are sent as GROUP_USER and all others as TALK_USER;
                // a null type also gives TALK_USER, since equals is called on the literal.
                final String type = "GROUP".equals(userModel.type) ? "GROUP_USER" : "TALK_USER";
                new AbstractTask(this, TaskType.INVITE_MEMBER) {
                    @Override
                    public Object execute() throws Throwable {
                        GroupApi.inviteMembers(getGroupId(), type, ids);
                        return null;
                    }

                    @Override
                    protected void onPostExecute() throws Exception {
                        super.onPostExecute();
                        if (getBaseActivity() != null) {
                            getBaseActivity().showProgress();
                        }
                    }
                }.start();
                break;
            }

            case DialogType.ENTER_CHAT_ROOM: {
                // Looks the room up with a GET on the group's chat-room path; a failure with
                // status -4006 leads to the confirm dialog and from there to the CREATE_CHAT_ROOM
                // request above.
                DialogHelper.showWaitingDialog(getFragmentManager(), WaitingType.TALK_LOG);
                new AbstractTask(this, TaskType.GET_CHAT_ROOM) {
                    @Override
                    public Object execute() throws Throwable {
                        int groupId = getGroupId();

                        String apiPath = UrlBuilder.joinPath(EncodedConstants.groupsPath, groupId, EncodedConstants.chatRoomPath);
                        String url = UrlBuilder.buildApiUrl(apiPath);

                        return HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.GET, url, null, GoToChatRoomModel.class)).body;
                    }
                }.start();
                break;
            }

            case DialogType.ACCEPT_APPLICANT: {
                final MemberListItem itemModel = (MemberListItem) dialogResult.payload;
                // The row is stored before the task starts so onTaskSuccess or onTaskFailed knows
                // which row to remove or forget.
                pendingApplicant = itemModel;
                new AbstractTask(this, TaskType.ACCEPT_APPLICANT) {
                    @Override
                    public Object execute() throws Throwable {
                        // Group and user ids come from the applicant model rather than getGroupId;
                        // the path joins the groups and applicants constants with both ids and the
                        // accept constant, and the body is parsed as GroupMemberModel.
                        GroupApplicantModel applicant = (GroupApplicantModel) itemModel.model;
                        int groupId = applicant.groupId;
                        int userId = applicant.userId;

                        String apiPath = UrlBuilder.joinPath(EncodedConstants.groupsPath, groupId, EncodedConstants.applicantsPath, userId, EncodedConstants.acceptPath);
                        String url = UrlBuilder.buildApiUrl(apiPath);

                        return HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.POST, url, null, GroupMemberModel.class)).body;
                    }

                    @Override
                    protected void onPostExecute() throws Exception {
                        super.onPostExecute();
                        if (getBaseActivity() != null) {
                            getBaseActivity().showProgress();
                        }
                    }
                }.start();
                break;
            }

            case DialogType.REJECT_APPLICANT: {
                final MemberListItem itemModel = (MemberListItem) dialogResult.payload;
                pendingApplicant = itemModel;
                new AbstractTask(this, TaskType.REJECT_APPLICANT) {
                    @Override
                    public Object execute() throws Throwable {
                        GroupApplicantModel applicant = (GroupApplicantModel) itemModel.model;
                        int groupId = applicant.groupId;
                        int userId = applicant.userId;

                        // Same path without the accept segment, sent as DELETE; the response body
                        // is ignored and null is returned.
                        String apiPath = UrlBuilder.joinPath(EncodedConstants.groupsPath, groupId, EncodedConstants.applicantsPath, userId);
                        String url = UrlBuilder.buildApiUrl(apiPath);

                        HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.DELETE, url, null, Void.class));
                        return null;
                    }

                    @Override
                    protected void onPostExecute() throws Exception {
                        super.onPostExecute();
                        if (getBaseActivity() != null) {
                            getBaseActivity().showProgress();
                        }
                    }
                }.start();
                break;
            }

            case DialogType.OPEN_EXTERNAL:
                // Starts the install intent supplied by IntentUtils.
                startActivity(IntentUtils.getKakaoTalkInstallIntent());
                break;

            default:
                break;
        }
    }

    /**
     * Receives UI events by greenrobot EventBus naming, under which a registered subscriber's
     * onEventMainThread runs on the main thread.
     */
    public void onEventMainThread(UIEvent uiEvent) {
        switch (uiEvent.uiEventName) {
            case GROUP_MAIN_TAB_RESELECTED:
                // Reacts only when the reselected tab is the member tab.
                if (GroupMainActivity.GroupMainSource.MEMBER == uiEvent.result) {
                    memberLayout.cancelTouchAndScroll();
                }
                break;

            case GROUP_MEMBER_ME_EDITED:
                memberLayout.adapter.notifyDataSetChanged();
                break;

            // A refresh while not resumed is deferred through needsReload, so the next onResume
            // reloads and also resets the type to MEMBERS.
            case GROUP_MEMBER_REFRESH_REQUIRED:
                if (isResumed()) {
                    loadMembers();
                } else {
                    needsReload = true;
                }
                break;

            case GROUP_MODEL_REFRESH:
                // The event result is a group id looked up in GroupCache; the null check covers
                // events arriving before onCreateView has built the layout.
                if (memberLayout != null) {
                    memberLayout.setMemberCount(
                        GroupCache.getInstance().getGroup((Integer) uiEvent.result));
                }
                break;

            default:
                break;
        }
    }
}
