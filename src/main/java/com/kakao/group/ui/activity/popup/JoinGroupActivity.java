/*
 * Shows a popup that loads one group or invitation, fills the layout with its details, and lets
 * the user join, apply or decline. onCreate picks one of four GET tasks from the intent extras
 * (invitation code, apply, group type, or plain group id). Each task result arrives in
 * onTaskSuccess or onTaskFailed, which bind the layout, navigate or close. Accepting loads the
 * user once and then opens the profile-edit screen with a GroupJoinModel. Its OK result returns to
 * onActivityResult, which hands the model this activity as JoinRequestSender, whose apply, enter,
 * accept and autoEnter methods start the POST tasks. The fields invitation and group hold
 * whichever model was loaded, and launchEditProfile and onDeny branch on which one is set.
 */
package com.kakao.group.ui.activity.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.deeplink.GroupUriHandler;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.api.UserApi;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.preference.PreferenceManager;
import com.kakao.group.model.DisplayMemberModel;
import com.kakao.group.model.GroupIdModel;
import com.kakao.group.model.GroupJoinModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.InvitationModel;
import com.kakao.group.model.UserModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.InvitationItemLayout;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.IntentUtils;

import java.util.List;

import de.greenrobot.event.EventBus;

import org.parceler.Parcels;

/**
 * 그룹 초대, 퍼블릭 그룹 가입을 위한 팝업 화면
 */
@Tagged("InvitationPopup")
public class JoinGroupActivity extends BaseActivity2 implements GroupJoinModel.JoinRequestSender,
        InvitationItemLayout.InvitationItemListener {

    /**
     * Set from the "is_apply_type" extra. onCreate tests hasInvitationCode first, then applyType,
     * then groupType, so when several flags are true the earlier one decides which load task runs.
     */
    private boolean applyType = false;
    private boolean groupType = false;
    private boolean hasInvitationCode = false;
    /**
     * Cached after a USER_INFO task succeeds; onAccept only fetches the user while this is still
     * null, so later accepts go straight to the profile screen.
     */
    private UserModel user = null;
    private InvitationItemLayout joinLayout;
    /**
     * Package-private so the anonymous tasks can read them. groupId is -1 when the intent carries
     * no "group_id" extra.
     */
    String invitationCode;
    int groupId;
    /**
     * Filled by the INVITATION_CODE, ENTER_GROUP and GROUP_TYPE results, while group is filled
     * only by APPLY_GROUP; launchEditProfile reads invitation first and uses group only when
     * invitation is null.
     */
    private InvitationModel invitation;
    private GroupModel group;
    /**
     * Read from the "isCallerActivityListF" extra, which no factory here sets; when true,
     * navigateToGroup does nothing, so the popup closes without opening the group.
     */
    private boolean fromActivityList;

    /**
     * Carries only the group id, so onCreate falls through to its last branch and loads the group
     * with ENTER_GROUP.
     */
    public static Intent createGroupIntent(Context context, int groupId) {
        Intent intent = new Intent(context, JoinGroupActivity.class);
        intent.putExtra("group_id", groupId);
        return intent;
    }

    /**
     * The "got_invitation_code" flag is what onCreate checks first, so this intent always takes
     * the INVITATION_CODE path.
     */
    public static Intent createInvitationIntent(Context context, String invitationCode) {
        Intent intent = new Intent(context, JoinGroupActivity.class);
        intent.putExtra("invitation_code", invitationCode);
        intent.putExtra("got_invitation_code", true);
        return intent;
    }

    /**
     * Loads the group through the apply endpoint (APPLY_GROUP), and accepting later builds an
     * apply join model.
     */
    public static Intent createApplyIntent(Context context, int groupId) {
        Intent intent = new Intent(context, JoinGroupActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("is_apply_type", true);
        return intent;
    }

    /**
     * Selects the GROUP_TYPE load; its result decides between the application layout and the
     * direct auto-enter layout.
     */
    public static Intent createGroupTypeIntent(Context context, int groupId) {
        Intent intent = new Intent(context, JoinGroupActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_type", true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the values come from the bundle written by onSaveInstanceState, with the
        // same keys. The load task below still runs again, because the loaded models are not
        // saved.
        if (savedInstanceState != null) {
            groupId = savedInstanceState.getInt("group_id");
            fromActivityList = savedInstanceState.getBoolean("isCallerActivityListF");
            invitationCode = savedInstanceState.getString("invitation_code");
            hasInvitationCode = savedInstanceState.getBoolean("got_invitation_code");
            applyType = savedInstanceState.getBoolean("is_apply_type");
            groupType = savedInstanceState.getBoolean("group_type");
        } else {
            // scheme으로 호출되었을 경우, intent에 값을 넣어준다.
            if ("com.kakao.group.action.NAVIGATE".equals(getIntent().getAction())) {
                Intent intent = getIntent();
                if ("apply".equals(intent.getData().getHost())) {
                    intent.putExtra("group_id", Integer.parseInt(intent.getData().getPathSegments().get(0)));
                    intent.putExtra("is_apply_type", true);
                } else if ("invitation_link".equals(intent.getData().getHost())) {
                    intent.putExtra("invitation_code", intent.getData().getQueryParameter("code"));
                    intent.putExtra("got_invitation_code", true);
                }
                // Stores the edited intent as the activity's intent, so the reads below and the
                // later "reset_stack" read in navigateToGroup see the same extras.
                setIntent(intent);
            }
            groupId = getIntent().getIntExtra("group_id", -1);
            fromActivityList = getIntent().getBooleanExtra("isCallerActivityListF", false);
            invitationCode = getIntent().getStringExtra("invitation_code");
            hasInvitationCode = getIntent().getBooleanExtra("got_invitation_code", false);
            applyType = getIntent().getBooleanExtra("is_apply_type", false);
            groupType = getIntent().getBooleanExtra("group_type", false);
        }

        // The layout and its listener are set up before any task starts, so the accept, deny and
        // close callbacks have a target once content is shown.
        joinLayout = new InvitationItemLayout(this);
        joinLayout.listener = this;

        setContentView(joinLayout.rootView);

        // Exactly one load task runs. Each one's onFinish calls the base onFinish and then
        // showProgress, the same pattern every task here uses.
        if (hasInvitationCode) {
            new AbstractTask(this, TaskType.INVITATION_CODE) {
                @Override
                public Object execute() throws Throwable {
                    // GET on the invitations path plus the code; the body is parsed as an
                    // InvitationModel.
                    String path = UrlBuilder.joinPath(EncodedConstants.PATH_INVITATIONS, invitationCode);
                    return HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.GET,
                            UrlBuilder.buildApiUrl(path), null, InvitationModel.class)).body;
                }

                @Override
                protected void onFinish() throws Exception {
                    super.onFinish();
                    showProgress();
                }
            }.start();
        } else if (applyType) {
            new AbstractTask(this, TaskType.APPLY_GROUP) {
                @Override
                public Object execute() throws Throwable {
                    // GET on groups/<id>/apply; the body is a GroupModel, so onTaskSuccess stores
                    // it in group rather than invitation.
                    String path = UrlBuilder.joinPath(EncodedConstants.PATH_GROUPS, Integer.valueOf(groupId),
                            EncodedConstants.PATH_APPLY);
                    return HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.GET,
                            UrlBuilder.buildApiUrl(path), null, GroupModel.class)).body;
                }

                @Override
                protected void onFinish() throws Exception {
                    super.onFinish();
                    showProgress();
                }
            }.start();
        } else if (groupType) {
            new AbstractTask(this, TaskType.GROUP_TYPE) {
                @Override
                public Object execute() throws Throwable {
                    // GET on the group invitation path plus the id and the group type segment; the
                    // body is an InvitationModel, handled with ENTER_GROUP and INVITATION_CODE in
                    // onTaskSuccess.
                    String path = UrlBuilder.joinPath(EncodedConstants.PATH_GROUP_INVITATION, Integer.valueOf(groupId),
                            EncodedConstants.PATH_GROUP_TYPE);
                    return HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.GET,
                            UrlBuilder.buildApiUrl(path), null, InvitationModel.class)).body;
                }

                @Override
                protected void onFinish() throws Exception {
                    super.onFinish();
                    showProgress();
                }
            }.start();
        } else {
            new AbstractTask(this, TaskType.ENTER_GROUP) {
                @Override
                public Object execute() throws Throwable {
                    // Default path when no flag is set: GET on the group invitation path plus the
                    // id, returning an InvitationModel.
                    String path = UrlBuilder.joinPath(EncodedConstants.PATH_GROUP_INVITATION, Integer.valueOf(groupId));
                    return HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.GET,
                            UrlBuilder.buildApiUrl(path), null, InvitationModel.class)).body;
                }

                @Override
                protected void onFinish() throws Exception {
                    super.onFinish();
                    showProgress();
                }
            }.start();
        }
    }

    /**
     * Saves the same six keys onCreate restores; the names must stay in sync. user, invitation and
     * group are not saved and are fetched again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isCallerActivityListF", fromActivityList);
        outState.putString("invitation_code", invitationCode);
        outState.putBoolean("got_invitation_code", hasInvitationCode);
        outState.putInt("group_id", groupId);
        outState.putBoolean("is_apply_type", applyType);
        outState.putBoolean("group_type", groupType);
    }

    /**
     * 10101 is the request code launchEditProfile uses, so this branch only handles an OK result
     * from the profile-edit screen. Any other result, including a cancelled edit, goes to the base
     * class and the popup stays open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10101 &&
                resultCode == RESULT_OK) {
            GroupJoinModel groupJoinModel = Parcels.unwrap(data.getParcelableExtra("group_join_model"));
            Boolean approveStoryFeed;

            InvitationItemLayout joinLayout = this.joinLayout;
            // The story choice is only sent when the checkbox's own visibility is VISIBLE.
            // Otherwise it stays null, no "approve_join_story_feed" extra is added, and doJoin
            // receives the intent without that key.
            approveStoryFeed = (joinLayout.storyPostingCheckBox.getVisibility() == View.VISIBLE) ? joinLayout.storyPostingCheckBox.isChecked() : null;
            if (approveStoryFeed != null) {
                data.putExtra("approve_join_story_feed", approveStoryFeed);
            }
            // Passes this activity as the JoinRequestSender, whose methods start the POST tasks
            // whose results come back to onTaskSuccess and onTaskFailed.
            groupJoinModel.doJoin(this, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends the accept or decline for a group through GroupApi.setAcceptance. The task name tells
     * onTaskSuccess whether to open the group (MEMBER_ACCEPT, whose result is read as the new
     * group id) or only close (MEMBER_DENY).
     */
    private void sendJoinRequest(final int groupId, final boolean action, final HttpRequests.RequestCustomizer customizer) {
        new AbstractTask(this, action ? TaskType.MEMBER_ACCEPT : TaskType.MEMBER_DENY) {
            @Override
            public Object execute() throws Throwable {
                return GroupApi.setAcceptance(groupId, action, customizer);
            }

            @Override
            protected void onFinish() throws Exception {
                super.onFinish();
                showProgress();
            }
        }.start();
    }

    /**
     * POSTs to the invitation's accept or deny path. The customizer, when given, fills the form
     * parameters, and a null customizer sends an empty list. The server returns a GroupIdModel.
     */
    private void sendInvitationRequest(final String invitationCode, final boolean action, final HttpRequests.RequestCustomizer customizer) {
        new AbstractTask(this, action ? TaskType.INVITATION_ACCEPT : TaskType.INVITATION_DENY) {
            @Override
            public Object execute() throws Throwable {
                String path = UrlBuilder.joinPath(new Object[]{EncodedConstants.PATH_INVITATIONS, invitationCode,
                        action ? EncodedConstants.PATH_ACCEPT : EncodedConstants.PATH_DENY});
                CollectionUtils.ListBuilder params = new CollectionUtils.ListBuilder<>();
                if (customizer != null) {
                    customizer.customize(params);
                }
                GroupIdModel result = (GroupIdModel) HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.POST,
                        UrlBuilder.buildApiUrl(path), params.list, GroupIdModel.class)).body;
                // Only on accept is the joined group's id added to the preference store's sticker
                // ids. This runs inside execute, so it happens before the success event is
                // delivered.
                if (action) {
                    PreferenceManager.getInstance().addStickerId(result.groupId);
                }
                return result;
            }

            @Override
            protected void onFinish() throws Exception {
                super.onFinish();
                showProgress();
            }
        }.start();
    }

    /**
     * The first press starts USER_INFO, whose success caches the user and opens the profile
     * screen. Later presses open the screen directly.
     */
    @Override
    public final void onAccept() {
        if (user == null) {
            new AbstractTask(this, TaskType.USER_INFO) {
                @Override
                public Object execute() throws Throwable {
                    return UserApi.getUser();
                }

                @Override
                protected void onFinish() throws Exception {
                    showProgress();
                }
            }.start();
        } else {
            launchEditProfile();
        }
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public final void onDeny() {
        // The confirm dialog appears only when no apply-group model is loaded, there is no
        // invitation code and this is not the group-type flow. It reads invitation.group, so the
        // invitation must already be loaded. The group id rides along as the dialog payload and
        // comes back in onDialogResult's CONFIRM_DENY case. Every other case just closes without
        // calling the server.
        if (group == null && !hasInvitationCode && !groupType) {
            String messages = String.format(getString(R.string.label_for_confirm_deny_group), invitation.group.name);
            DialogHelper.showDialog(this, DialogHelper.DialogType.CONFIRM_DENY, messages, getString(R.string.label_for_deny), getString(android.R.string.cancel), Integer.valueOf(invitation.group.id));
        } else {
            onClose();
        }
    }

    /**
     * Closes with RESULT_CANCELED and sends no request.
     */
    @Override
    public final void onClose() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Dispatches on the finished task's name. Every branch ends by returning false.
     */
    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            // refreshScreen runs before the user is cached and the profile screen is started.
            case TaskType.USER_INFO:
                refreshScreen();
                user = (UserModel) event.result;
                launchEditProfile();
                break;

            // The three invitation loads share one binding path. An InvitationModel is expected in
            // every case.
            case TaskType.INVITATION_CODE:
            case TaskType.ENTER_GROUP:
            case TaskType.GROUP_TYPE:
                refreshScreen();

                invitation = (InvitationModel) event.result;

                // finish() only schedules the close, so the toast and navigation below still run
                // after it.
                if (invitation.isAlreadyJoined) {
                    // 그룹 이어 가기.
                    finish();

                    DialogHelper.showToast(getString(R.string.toast_for_already_joined));
                    GroupModel groupModel = invitation.group;
                    navigateToGroup(groupModel.id, groupModel.name);
                } else {
                    // Group-type results either reuse the layout's bindGroup (application groups,
                    // as in the apply flow) or fill the invitation view by hand below, without the
                    // inviter line.
                    if (event.taskName == TaskType.GROUP_TYPE) {
                        if (invitation.group.isApplication()) {
                            joinLayout.bindGroup(invitation.group);
                        } else {
                            joinLayout.findView(R.id.content_view).clearAnimation();
                            joinLayout.findView(R.id.content_view).setVisibility(View.VISIBLE);
                            joinLayout.invitorName.getContext().getResources();
                            joinLayout.groupName.setText(invitation.group.name);
                            joinLayout.invitorDescription.setVisibility(View.GONE);

                            // Four member slots: up to three real members, then an optional "more"
                            // slot, then the remaining slots hidden. For example, a list of 5
                            // members and a memberCount of 10 give shownCount 3 and otherCount 7:
                            // slots 0–2 show members, slot 3 shows the label with 7, and the hide
                            // loop starts at 4 and does nothing. otherCount comes from
                            // memberCount, not from the list size.
                            int index = 0;
                            List<DisplayMemberModel> members = invitation.group.getHostFirstDisplayMembers();
                            int shownCount = members.size() > 3 ? 3 : members.size();
                            int otherCount = invitation.group.memberCount - shownCount;
                            for (; index < shownCount; index++) {
                                InvitationItemLayout.MemberViewHolder item = joinLayout.memberViews.get(index);
                                DisplayMemberModel member = members.get(index);
                                ImageLoader.loadImage(member.profileImageUrl, item.profileImage, R.drawable.invite_noprofile);
                                item.nameText.setText(member.name);
                                // The host badge shows only on the member whose id equals the
                                // group's hostId.
                                item.hostBadge.setVisibility(invitation.group.hostId == member.id ? View.VISIBLE : View.GONE);
                                joinLayout.memberContainers.get(index).setVisibility(View.VISIBLE);
                            }
                            if (otherCount > 0) {
                                InvitationItemLayout.MemberViewHolder item = joinLayout.memberViews.get(index);
                                ImageLoader.loadImage("", item.profileImage, R.drawable.invite_friendmore);
                                String otherMembers = joinLayout.rootView.getContext().getResources()
                                        .getString(R.string.label_for_invitation_other_members, String.valueOf(otherCount));
                                // Counts of 999 or more are shown as "999+". For example,
                                // memberCount 1200 with 3 shown gives otherCount 1197 and the
                                // label uses "999+".
                                String label = otherCount >= 999
                                        ? joinLayout.getResources().getString(R.string.label_for_invitation_other_members, "999+") : otherMembers;
                                item.nameText.setText(label);
                                item.hostBadge.setVisibility(View.GONE);
                                joinLayout.memberContainers.get(index).setVisibility(View.VISIBLE);
                                index++;
                            }
                            // 남은 멤버 자리는 숨긴다.
                            for (; index < 4; index++) {
                                joinLayout.memberViews.get(index).rootView.setVisibility(View.GONE);
                            }

                            // TextUtils.isEmpty treats null and "" alike, so either one shows the
                            // default description string.
                            if (!TextUtils.isEmpty(invitation.group.description)) {
                                joinLayout.groupDescription.setText(invitation.group.description);
                            } else {
                                joinLayout.groupDescription.setText(R.string.lable_for_invitation_group_default_description);
                            }
                            joinLayout.groupCover.setImageUrl(invitation.group.iconUrl);
                            // Both buttons are tagged with the loaded invitation, so their
                            // handlers can reach it from the view.
                            joinLayout.acceptButton.setTag(invitation);
                            joinLayout.denyButton.setTag(invitation);
                            joinLayout.acceptButton.setText(R.string.label_for_join_button);
                            joinLayout.denyButton.setText(R.string.label_for_cancel);
                            // Exactly one of the story-posting container and the story-off view is
                            // visible, chosen by isJoinStoryFeed.
                            if (invitation.group.isJoinStoryFeed()) {
                                joinLayout.storyPostingContainer.setVisibility(View.VISIBLE);
                                joinLayout.storyFeedOffView.setVisibility(View.GONE);
                            } else {
                                joinLayout.storyFeedOffView.setVisibility(View.VISIBLE);
                                joinLayout.storyPostingContainer.setVisibility(View.GONE);
                            }
                            // Groups with a deactivation time get a dimmed cover and a numeric
                            // date with year.
                            if (invitation.group.isDisposableGroup()) {
                                joinLayout.groupCover.setDimmed(true);
                                joinLayout.pungInfoContainer.setVisibility(View.VISIBLE);
                                String deactivationDate = DateUtils.formatDateTime(joinLayout.pungDate.getContext(),
                                        invitation.group.deactivatedAt.getTime(),
                                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
                                joinLayout.pungDate.setText(deactivationDate);
                            } else {
                                joinLayout.groupCover.setDimmed(false);
                                joinLayout.pungInfoContainer.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Invitation-code and plain group loads share this binding, which also
                        // shows the inviter when one is present.
                        joinLayout.findView(R.id.content_view).clearAnimation();
                        joinLayout.findView(R.id.content_view).setVisibility(View.VISIBLE);
                        Resources resources = joinLayout.invitorName.getContext().getResources();
                        joinLayout.groupName.setText(invitation.group.name);
                        // With no inviter, both inviter lines are hidden. Otherwise the name goes
                        // through a format string rendered with Html.fromHtml, so markup in that
                        // string takes effect.
                        if (invitation.invitor == null) {
                            joinLayout.invitorDescription.setVisibility(View.GONE);
                            joinLayout.invitorName.setVisibility(View.GONE);
                        } else {
                            joinLayout.invitorName.setVisibility(View.VISIBLE);
                            joinLayout.invitorDescription.setVisibility(View.VISIBLE);
                            joinLayout.invitorName.setText(Html.fromHtml(resources.getString(
                                    R.string.format_group_invitor_name_for_invitation, invitation.invitor.getName())));
                        }
                        if (!TextUtils.isEmpty(invitation.group.description)) {
                            joinLayout.groupDescription.setText(invitation.group.description);
                        } else {
                            joinLayout.groupDescription.setText(R.string.lable_for_invitation_group_default_description);
                        }

                        // Same slot filling as in the group-type branch: up to three members, a
                        // "more" slot when memberCount exceeds them, and the remaining slots
                        // hidden up to four.
                        int index = 0;
                        List<DisplayMemberModel> members = invitation.group.getHostFirstDisplayMembers();
                        int shownCount = members.size() > 3 ? 3 : members.size();
                        int otherCount = invitation.group.memberCount - shownCount;
                        for (; index < shownCount; index++) {
                            InvitationItemLayout.MemberViewHolder item = joinLayout.memberViews.get(index);
                            DisplayMemberModel member = members.get(index);
                            ImageLoader.loadImage(member.profileImageUrl, item.profileImage, R.drawable.invite_noprofile);
                            item.nameText.setText(member.name);
                            item.hostBadge.setVisibility(invitation.group.hostId == member.id ? View.VISIBLE : View.GONE);
                            joinLayout.memberContainers.get(index).setVisibility(View.VISIBLE);
                        }
                        if (otherCount > 0) {
                            InvitationItemLayout.MemberViewHolder item = joinLayout.memberViews.get(index);
                            ImageLoader.loadImage("", item.profileImage, R.drawable.invite_friendmore);
                            String otherMembers = joinLayout.rootView.getContext().getResources()
                                    .getString(R.string.label_for_invitation_other_members, String.valueOf(otherCount));
                            String label = otherCount >= 999
                                    ? joinLayout.getResources().getString(R.string.label_for_invitation_other_members, "999+") : otherMembers;
                            item.nameText.setText(label);
                            item.hostBadge.setVisibility(View.GONE);
                            joinLayout.memberContainers.get(index).setVisibility(View.VISIBLE);
                            index++;
                        }
                        // 남은 멤버 자리는 숨긴다.
                        for (; index < 4; index++) {
                            joinLayout.memberViews.get(index).rootView.setVisibility(View.GONE);
                        }

                        joinLayout.groupCover.setImageUrl(invitation.group.iconUrl);
                        joinLayout.acceptButton.setTag(invitation);
                        joinLayout.denyButton.setTag(invitation);
                        // Only the invitation-code flow changes the button labels. The plain group
                        // flow keeps whatever text the layout set.
                        if (hasInvitationCode) {
                            joinLayout.acceptButton.setText(R.string.label_for_join_button);
                            joinLayout.denyButton.setText(R.string.label_for_cancel);
                        }
                        if (invitation.group.isJoinStoryFeed()) {
                            joinLayout.storyPostingContainer.setVisibility(View.VISIBLE);
                            joinLayout.storyFeedOffView.setVisibility(View.GONE);
                        } else {
                            joinLayout.storyFeedOffView.setVisibility(View.VISIBLE);
                            joinLayout.storyPostingContainer.setVisibility(View.GONE);
                        }
                        if (invitation.group.isDisposableGroup()) {
                            joinLayout.groupCover.setDimmed(true);
                            joinLayout.pungInfoContainer.setVisibility(View.VISIBLE);
                            // One millisecond is subtracted before formatting, so a deactivation
                            // time exactly at midnight shows as the previous calendar day.
                            String deactivationDate = DateUtils.formatDateTime(joinLayout.pungDate.getContext(),
                                    invitation.group.deactivatedAt.getTime() - 1L,
                                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
                            joinLayout.pungDate.setText(deactivationDate);
                        } else {
                            joinLayout.groupCover.setDimmed(false);
                            joinLayout.pungInfoContainer.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            // Both accept paths open the joined group. The id comes from different result types,
            // as the branch below shows.
            case TaskType.INVITATION_ACCEPT:
            case TaskType.MEMBER_ACCEPT:
                refreshScreen();

                int newGroupId;

                if (event.taskName == TaskType.MEMBER_ACCEPT) {
                    // MEMBER_ACCEPT's result is whatever GroupApi.setAcceptance returned, unboxed
                    // here as an int. INVITATION_ACCEPT yields the GroupIdModel built in
                    // sendInvitationRequest.
                    newGroupId = (int) event.result;
                } else {
                    newGroupId = ((GroupIdModel) event.result).groupId;
                }

                // The refresh event goes out before navigation, so list screens listening on the
                // default EventBus can reload with the new group.
                EventBus.getDefault().post(UIEvent.newEvent(UiEventType.GROUP_LIST_REFRESH));
                navigateToGroup(newGroupId, null);

                setResult(Activity.RESULT_OK);
                finish();
                break;
            // The result of GroupApi.acceptInvitation is read as the entered group's id. Handling
            // is the same as an accept: refresh the list, open the group, close with OK.
            case TaskType.AUTO_ENTER: {
                refreshScreen();
                int enteredGroupId = (Integer) event.result;
                EventBus.getDefault().post(UIEvent.newEvent(UiEventType.GROUP_LIST_REFRESH));
                navigateToGroup(enteredGroupId, null);
                setResult(Activity.RESULT_OK);
                finish();
                break;
            }
            // A member decline also refreshes the group list. An invitation decline does not, and
            // both close as cancelled.
            case TaskType.MEMBER_DENY:
                refreshScreen();
                EventBus.getDefault().post(UIEvent.newEvent(UiEventType.GROUP_LIST_REFRESH));
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case TaskType.INVITATION_DENY:
                refreshScreen();
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            // Storing the model here is what later sends onDeny to a plain close and
            // launchEditProfile to its group-only branch.
            case TaskType.APPLY_GROUP:
                refreshScreen();
                this.group = (GroupModel) event.result;
                joinLayout.bindGroup(this.group);
                break;
            // A finished application closes with RESULT_CANCELED after the toast, because the user
            // has not yet joined the group.
            case TaskType.APPLY:
                refreshScreen();
                DialogHelper.showToast(R.string.toast_for_apply_complete);
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            default: // do nothing;

        }

        return false;
    }

    /**
     * Builds the profile-edit intent from whichever model was loaded. The story and direct-chat
     * defaults become null when the group has that feature off, so only enabled options carry a
     * default. The join model is chosen as follows: an invitation code gives newAccept; group type
     * gives newApply for application groups and newAutoEnter otherwise; a plain group gives
     * newEnter; an apply-group model gives newApply.
     */
    private void launchEditProfile() {
        Boolean isDefaultKakaoStory = null;
        Boolean isDefaultKakaoTalkDirectChat = null;
        boolean isDefaultCalendarBirthday;

        GroupJoinModel joinModel;
        GroupModel group;
        if (invitation != null) {
            group = invitation.group;
            isDefaultKakaoStory = invitation.group.isKakaoStory() ? invitation.group.isDefaultKakaoStory() : null;
            isDefaultKakaoTalkDirectChat = invitation.group.isKakaoTalkDirectChat() ? invitation.group.isDefaultKakaoTalkDirectChat() : null;
            isDefaultCalendarBirthday = invitation.group.isCalendarBirthday();

            if (hasInvitationCode) {
                joinModel = GroupJoinModel.newAccept(invitationCode);
            } else {
                if (groupType) {
                    if (invitation.group.isApplication()) {
                        joinModel = GroupJoinModel.newApply(invitation.group.id);
                    } else {
                        joinModel = GroupJoinModel.newAutoEnter(invitation.group.id);
                    }
                } else {
                    joinModel = GroupJoinModel.newEnter(invitation.group.id);
                }
            }
        } else {
            // This branch needs the APPLY_GROUP result, because this.group is dereferenced without
            // a null check.
            group = this.group;
            isDefaultKakaoStory = this.group.isKakaoStory() ? this.group.isDefaultKakaoStory() : null;
            isDefaultKakaoTalkDirectChat = this.group.isKakaoTalkDirectChat() ? this.group.isDefaultKakaoTalkDirectChat() : null;
            isDefaultCalendarBirthday = this.group.isCalendarBirthday();
            joinModel = GroupJoinModel.newApply(this.group.id);
        }

        // The join model is wrapped with Parceler, and the result is expected back under request
        // code 10101 in onActivityResult.
        Intent intent = EditGroupProfileForJoinActivity.createJoinIntent(this, group, isDefaultKakaoStory, isDefaultKakaoTalkDirectChat, isDefaultCalendarBirthday);
        intent.putExtra("group_join_model", Parcels.wrap(joinModel));
        startActivityForResult(intent, 10101);
    }

    /**
     * Opens the group unless the caller flag says otherwise. With the "reset_stack" extra, an
     * ACTION_VIEW intent is sent for the URI from GroupUriHandler (groupName may be null). Without
     * it, the group is opened through IntentUtils with clearTop false.
     */
    private void navigateToGroup(int groupId, String groupName) {
        if (!fromActivityList) {
            if (getIntent().getBooleanExtra("reset_stack", false)) {
                startActivity(new Intent(Intent.ACTION_VIEW, GroupUriHandler.buildUri(groupId, groupName)));
            } else {
                IntentUtils.GroupParams params = new IntentUtils.GroupParams();
                params.groupId = groupId;
                params.groupName = groupName;
                params.clearTop = false;
                IntentUtils.launchGroup(this, params);
            }
        }
    }

    /**
     * Returns true at the end, but paths that show a dialog, navigate to the group, or show the
     * layout's error view return false early.
     */
    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        switch (event.taskName) {
            case TaskType.USER_INFO:
                refreshScreen();
                break;
            case TaskType.MEMBER_ACCEPT:
            case TaskType.INVITATION_ACCEPT: {
                refreshScreen();
                // Only a StatusError is inspected; any other failure just refreshes and leaves the
                // popup open. The error code comes from the extras and is unboxed as an int.
                if (event.throwable instanceof StatusError) {
                    StatusError error = (StatusError) event.throwable;
                    int status = (int) error.extras.get(EncodedConstants.KEY_ERROR_CODE);
                    // These four codes close the popup as cancelled. Any other code keeps it open,
                    // so the user can press the button again.
                    if (status == -4042 ||
                            status == -4007 ||
                            status == -4040 ||
                            status == -4030) {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                }
                break;
            }
            // Declines use the same four-code rule as accepts.
            case TaskType.MEMBER_DENY:
            case TaskType.INVITATION_DENY: {
                refreshScreen();
                if (event.throwable instanceof StatusError) {
                    StatusError error = (StatusError) event.throwable;
                    int status = (int) error.extras.get(EncodedConstants.KEY_ERROR_CODE);
                    if (status == -4042 ||
                            status == -4007 ||
                            status == -4040 ||
                            status == -4030) {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                }
                break;
            }
            // A failed auto-enter only refreshes, and the popup stays open.
            case TaskType.AUTO_ENTER:
                refreshScreen();
                break;
            // Error code -4007 opens the group at the field groupId and closes with OK. Every
            // other failure, including one that is not a StatusError, closes as cancelled.
            case TaskType.GROUP_TYPE:
            case TaskType.APPLY:
            case TaskType.APPLY_GROUP:
                refreshScreen();
                if (event.throwable instanceof StatusError) {
                    if ((int) ((StatusError) event.throwable).extras.get(EncodedConstants.KEY_ERROR_CODE) == -4007) {
                        navigateToGroup(groupId, null);
                        setResult(Activity.RESULT_OK);
                        finish();
                        return false;
                    }
                }

                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case TaskType.ENTER_GROUP: {
                refreshScreen();

                // The cast assumes ENTER_GROUP always fails with a StatusError whose extras hold
                // an error code.
                StatusError error = (StatusError) event.throwable;
                int statusCode = (int) error.extras.get(EncodedConstants.KEY_ERROR_CODE);

                // -4042 cancels and closes. -4040 with a message shows an ERROR dialog, and that
                // dialog's ERROR tag closes the popup in onDialogResult; without a message it
                // falls through to the group. -4007 goes to the group. Any other code shows the
                // layout's error view and keeps the popup open.
                switch (statusCode) {
                    case -4042:
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                        return true;
                    case -4040: {
                        String message = (String) error.extras.get(EncodedConstants.KEY_ERROR_MESSAGE);
                        if (!TextUtils.isEmpty(message)) {
                            DialogHelper.showDialog(this, DialogHelper.DialogType.ERROR, message, null);
                            return false;
                        }
                        break;
                    }
                    case -4007:
                        break;
                    default:
                        joinLayout.showError();
                        return false;
                }
                // 그룹을 새로 이 이동
                navigateToGroup(groupId, null);
                setResult(Activity.RESULT_OK);
                finish();
                return false;
            }
            case TaskType.INVITATION_CODE: {
                refreshScreen();

                // Error code -4045 with a message shows an ERROR dialog, and onDialogResult
                // finishes once it is dismissed. Any other failure finishes at once without
                // setting a result.
                StatusError error = (StatusError) event.throwable;
                if ((int) error.extras.get(EncodedConstants.KEY_ERROR_CODE) == -4045) {
                    String message = (String) error.extras.get(EncodedConstants.KEY_ERROR_MESSAGE);
                    if (!TextUtils.isEmpty(message)) {
                        DialogHelper.showDialog(this, DialogHelper.DialogType.ERROR, message, null);
                        return false;
                    }
                }
                finish();
                break;
            }
            default: // do nothing;
        }

        return true;
    }


    @Override
    public final void onDialogResult(DialogResult tag) {
        // Dispatches on the dialog type stored as the result code. The payload is whatever the
        // dialog was created with.
        super.onDialogResult(tag);

        switch (tag.code) {
            case DialogHelper.DialogType.ERROR:
                finish();
                break;
            // Declines through the invitation endpoint when a code is held. Otherwise the payload
            // is the group id onDeny passed in, and it is unboxed as an int.
            case DialogHelper.DialogType.CONFIRM_DENY:
                if (hasInvitationCode) {
                    sendInvitationRequest(invitationCode, false, null);
                } else {
                    sendJoinRequest((int) tag.payload, false, null);
                }
                break;
            // INFO and WARNING pass their payload on to IntentUtils to start a view intent or open
            // settings.
            case DialogHelper.DialogType.INFO:
                IntentUtils.startViewIntent(this, tag.payload);
                break;
            case DialogHelper.DialogType.WARNING:
                IntentUtils.openSettings(this, tag.payload);
                break;
            // Unhandled dialog types set RESULT_CANCELED but leave the popup open.
            default:
                setResult(RESULT_CANCELED);
        }
    }

    @Override
    public final void apply(final int groupId, final HttpRequests.RequestCustomizer customizer) {
        new AbstractTask(this, TaskType.APPLY) {
            @Override
            public Object execute() throws Throwable {
                String path = UrlBuilder.joinPath(EncodedConstants.PATH_GROUPS, Integer.valueOf(groupId),
                        EncodedConstants.PATH_APPLY);
                CollectionUtils.ListBuilder params = new CollectionUtils.ListBuilder<>();
                if (customizer != null) {
                    customizer.customize(params);
                }
                return (GroupModel) HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.POST,
                        UrlBuilder.buildApiUrl(path), params.list, GroupModel.class)).body;
            }

            @Override
            protected void onFinish() throws Exception {
                super.onFinish();
                showProgress();
            }
        }.start();
    }

    @Override
    public final void enter(final int groupId, final HttpRequests.RequestCustomizer customizer) {
        sendJoinRequest(groupId, true, customizer);
    }

    @Override
    public final void accept(final String invitationCode, final HttpRequests.RequestCustomizer customizer) {
        sendInvitationRequest(invitationCode, true, customizer);
    }

    @Override
    public final void autoEnter(final int groupId, final HttpRequests.RequestCustomizer customizer) {
        new AbstractTask(this, TaskType.AUTO_ENTER) {
            @Override
            public Object execute() throws Throwable {
                return GroupApi.acceptInvitation(groupId, customizer);
            }

            @Override
            protected void onFinish() throws Exception {
                super.onFinish();
                showProgress();
            }
        }.start();

    }
}
