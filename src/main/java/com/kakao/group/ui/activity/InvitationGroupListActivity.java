/*
 * Shows the user's pending group invitations and lets the user accept or decline each one.
 * onCreate starts a background task that loads the user and the invitation list, and the result
 * comes back through onTaskSuccess or onTaskFailed, keyed by task type. Accepting opens a
 * join-profile screen for a result; the GroupJoinModel it returns calls back into enter, which
 * sends the acceptance. Declining goes through a confirmation dialog, and that dialog's result
 * sends the refusal. The storyPosting choice is held from onAccept until onActivityResult and is
 * saved with the instance state, so it survives recreation of the activity.
 */
package com.kakao.group.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.api.UserApi;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequest2.HttpMethod;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.HttpRequests.RequestCustomizer;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.model.GroupJoinModel;
import com.kakao.group.model.GroupJoinModel.JoinRequestSender;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.InvitationModel;
import com.kakao.group.model.UserModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.activity.popup.EditGroupProfileForJoinActivity;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.InvitationPagerLayout;
import com.kakao.group.ui.layout.InvitationPagerLayout.InvitationPagerListener;
import com.kakao.group.util.IntentUtils;

import org.parceler.Parcels;

import de.greenrobot.event.EventBus;

import java.util.List;

public class InvitationGroupListActivity extends BaseActivity2
    implements JoinRequestSender, InvitationPagerListener {

    /**
     * Pager view whose adapter holds the invitations: the list is replaced on load, and single
     * entries are removed after a denial or after certain failures.
     */
    InvitationPagerLayout listLayout;
    /**
     * Assigned on the worker thread during the list load.
     */
    UserModel currentUser;

    /**
     * Null means the user has made no choice. A Boolean is used so that only a real choice is
     * saved or forwarded.
     */
    private Boolean storyPosting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the choice only when one was saved, so a missing key leaves the field null
        // rather than false.
        if (savedInstanceState != null && savedInstanceState.containsKey("story_posting")) {
            storyPosting = savedInstanceState.getBoolean("story_posting");
        }
        // The window spans the full width but is only as tall as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listLayout = new InvitationPagerLayout(this);
        listLayout.listener = this;
        setContentView(listLayout.rootView);

        // Fetches the user and then the invitation list; the list arrives as event.result under
        // GET_INVITATION_LIST.
        new AbstractTask(this, TaskType.GET_INVITATION_LIST) {
            @Override
            public Object execute() throws Throwable {
                currentUser = UserApi.getUser();
                // The type reference makes the body deserialize as List<InvitationModel>; the raw
                // List cast just hands it back as the task result.
                return (List) HttpRequests.execute(HttpRequest2.createWithTypeRef(HttpMethod.GET,
                        UrlBuilder.buildApiUrl(EncodedConstants.INVITATIONS_PATH), null,
                        new TypeReference<List<InvitationModel>>() {})).body;
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                // The loading state is shown before the request starts.
                listLayout.showLoading();
            }
        }.start();
    }

    @Override protected void onResume() {
        super.onResume();
    }
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a real choice is written, which matches the containsKey check in onCreate.
        if (storyPosting != null) {
            outState.putBoolean("story_posting", storyPosting);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10101 is the request code onAccept passes to startActivityForResult. Only an OK result
        // for that request continues the join; every other result goes to the base class.
        if (requestCode == 10101 && resultCode == RESULT_OK) {
            // Reads back the GroupJoinModel that onAccept attached to the launch intent.
            GroupJoinModel model = Parcels.unwrap(data.getParcelableExtra("group_join_model"));
            if (storyPosting != null) {
                // Forwards the user's story choice with the join data; the extra is left out when
                // no choice was made.
                data.putExtra("approve_join_story_feed", storyPosting);
            }
            // This activity is passed as the JoinRequestSender. Of its methods, only enter sends a
            // request; apply, accept and autoEnter throw.
            model.doJoin(this, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends the acceptance or refusal in the background. The task type chosen from accept tells
     * onTaskSuccess and onTaskFailed which branch to run, and customizer is passed straight to the
     * request.
     */
    private void respondInvitation(final int groupId, final boolean accept, final RequestCustomizer customizer) {
        new AbstractTask(this, accept ? TaskType.ACCEPT_INVITATION : TaskType.DENY_INVITATION) {
            @Override
            public Object execute() throws Throwable {
                // The result is read as the group id (Integer) in onTaskSuccess.
                return GroupApi.setAcceptance(groupId, accept, customizer);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                // Each success and failure branch for these task types calls refreshScreen
                // afterwards.
                showProgress();
            }
        }.start();
    }

    // InvitationPagerListener

    @Override
    public void onAccept(InvitationModel invitation, Boolean storyPosting) {
        // A default is passed only for a feature the group has. For a group without story,
        // storyDefault is null.
        Boolean storyDefault = invitation.group.isKakaoStory() ? invitation.group.isDefaultKakaoStory() : null;
        Boolean directChatDefault = invitation.group.isKakaoTalkDirectChat() ? invitation.group.isDefaultKakaoTalkDirectChat() : null;
        Intent intent = EditGroupProfileForJoinActivity.createJoinIntent(this, invitation.group, storyDefault, directChatDefault);
        // The join model travels through the profile screen and is read back in onActivityResult.
        intent.putExtra("group_join_model", Parcels.wrap(GroupJoinModel.newEnter(invitation.group.id)));
        startActivityForResult(intent, 10101);
        // Set right after launching; the result is delivered later, so the field already holds the
        // choice when onActivityResult reads it.
        this.storyPosting = storyPosting;
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onDeny(InvitationModel invitation) {
        // The group name fills the placeholder in the confirmation text.
        String msgForDenyConfirm = String.format(getString(R.string.label_for_confirm_deny_group), invitation.group.name);
        // The group id is the dialog payload; onDialogResult reads it back under DENY_INVITATION
        // to send the refusal.
        DialogHelper.showDialog(this, DialogHelper.DialogType.DENY_INVITATION, msgForDenyConfirm,
                getString(R.string.label_for_deny), getString(android.R.string.cancel), invitation.group.id);
    }

    @Override
    public boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            case TaskType.GET_INVITATION_LIST: {
                refreshScreen();
                List<InvitationModel> invitations = (List<InvitationModel>) event.result;
                // Replaces the whole list with the loaded one before the adapter is notified.
                listLayout.adapter.invitations = invitations;
                listLayout.adapter.notifyDataSetChanged();
                listLayout.setContentVisibleAnimated(false);
                // An empty list leaves nothing to answer, so the user gets a toast, a zero-count
                // event is posted, and the screen closes.
                if (invitations.size() == 0) {
                    Toast.makeText(this, getResources().getText(R.string.toast_invitation_not_existed_group_deleted), Toast.LENGTH_LONG).show();
                    EventBus.getDefault().post(new UIEvent(UiEventType.INVITATION_COUNT_CHANGED_ZERO));
                    finish();
                }
                break;
            }
            case TaskType.ACCEPT_INVITATION: {
                refreshScreen();
                EventBus.getDefault().post(UIEvent.newEvent(UiEventType.GROUP_LIST_REFRESH));
                // setAcceptance's result is the group id; it is used to find the accepted
                // invitation still held by the adapter.
                int groupId = (Integer)event.result;
                InvitationModel invitationModel = listLayout.adapter.getInvitationByGroupId(groupId);
                GroupModel joinedGroup;
                if (invitationModel != null) {
                    joinedGroup = invitationModel.group;
                } else {
                    joinedGroup = null;
                }
                // The user is taken into the group only when its invitation was found; the screen
                // closes either way.
                if (joinedGroup != null) {
                    IntentUtils.launch(this, IntentUtils.GroupExtras.of(joinedGroup));
                }
                finish();
                break;
            }
            case TaskType.DENY_INVITATION: {
                refreshScreen();
                EventBus.getDefault().post(UIEvent.newEvent(UiEventType.GROUP_LIST_REFRESH));
                int groupId = (Integer)event.result;
                // Removes only the denied entry. For example, with three invitations, denying one
                // leaves two and keeps the screen open.
                listLayout.removeInvitation(groupId);
                if (listLayout.adapter.getCount() <= 0) {
                    finish();
                }
                break;
            }
        }
        return false;
    }

    @Override
    public boolean onTaskFailed(TaskFailEvent event) {
        switch (event.taskName) {
            case TaskType.GET_INVITATION_LIST: {
                refreshScreen();
                listLayout.showError();
                return false;
            }
            case TaskType.ACCEPT_INVITATION:
            case TaskType.DENY_INVITATION: {
                refreshScreen();
                // Other throwable types leave the list unchanged.
                if (event.throwable instanceof StatusError) {
                    StatusError throwable = (StatusError) event.throwable;
                    // Assumes the error extras carry the code as an Integer under ERROR_CODE_KEY.
                    int errorCode = (Integer) throwable.extras.get(EncodedConstants.ERROR_CODE_KEY);
                    // drop the invitation from the list when the server reports it can no longer be answered
                    if ((errorCode == -4042 ||
                            errorCode == -4007 ||
                            errorCode == -4040 ||
                            errorCode == -4030)
                            && throwable.extras.containsKey("group_id")) {
                        // The id comes from the error extras, so an entry is removed only when the
                        // server names its group.
                        int groupId = (Integer)throwable.extras.get("group_id");
                        listLayout.removeInvitation(groupId);
                    }
                }
                break;
            }
        }
        return true;
    }

    @Override
    public void onDialogResult(DialogResult dialogResult) {
        // Base handling runs first. OPEN and OPEN_EXTERNAL pass the payload to IntentUtils, and
        // DENY_INVITATION uses the group id stored by onDeny.
        super.onDialogResult(dialogResult);
        switch (dialogResult.code) {
            case DialogHelper.DialogType.OPEN: {
                IntentUtils.launch(this, dialogResult.payload);
                break;
            }
            case DialogHelper.DialogType.OPEN_EXTERNAL: {
                IntentUtils.startViewIntent(this, dialogResult.payload);
                break;
            }
            case DialogHelper.DialogType.DENY_INVITATION: {
                int groupId = (Integer)dialogResult.payload;
                // A refusal needs no request customizer.
                respondInvitation(groupId, false, null);
                break;
            }
        }
    }

    @Override
    public void enter(int groupId, RequestCustomizer customizer) {
        // Called back from GroupJoinModel.doJoin; the customizer supplied by the join model shapes
        // the accept request.
        respondInvitation(groupId, true, customizer);
    }

    @Override
    public void apply(int groupId, RequestCustomizer customizer) {
        // Only entering is supported from this screen; the other JoinRequestSender paths throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public void accept(String iid, RequestCustomizer customizer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void autoEnter(int groupId, RequestCustomizer customizer) {
        throw new UnsupportedOperationException();
    }

}
