/*
 * Shows a popup profile card for one group member and carries out the actions offered on it. The
 * member arrives either as a parcelable extra or as a group id and user id pair. In the second
 * case it is loaded by a GET_GROUP_MEMBER task, and the card stays hidden until that task
 * succeeds. Taps from MemberProfileLayout either open another screen at once or show a
 * confirmation dialog whose answer returns through onDialogResult and starts an AbstractTask or a
 * loco request. Task outcomes come back through onTaskSuccess and onTaskFailed, which clear
 * progress and rebind the layout. The fetching flag, memberForEdit and pendingEdit link the
 * background fetch of the user's own record to an edit request, which resumes when
 * GROUP_MEMBER_FOR_EDIT_FETCHED arrives.
 */
package com.kakao.group.ui.activity.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.chat.ui.activity.PreChatRoomActivity;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.cache.GroupMemberDao;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.OTATokenModel;
import com.kakao.group.service.ErrorReportService;
import com.kakao.group.ui.activity.GroupMemberActivitiesActivity;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.MemberProfileLayout;
import com.kakao.group.util.IntentUtils;
import com.kakao.group.util.LogHelper;
import com.kakao.group.util.StringCipher;
import com.kakao.loco.error.ResponseException;
import com.kakao.loco.packet.message.KeptMessage;
import com.kakao.loco.packet.message.impl.AbstractCollapsibleRequest;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.services.carriage.chat.request.GroupBlock;
import com.kakao.loco.services.carriage.chat.request.GroupIsBlocked;
import com.kakao.loco.services.carriage.chat.request.GroupUnblock;
import com.kakao.loco.session.ResponseHandler;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import de.greenrobot.event.EventBus;

@Tagged(value = "MemberProfile")
public class GroupMemberProfileActivity extends BaseActivity2 implements MemberProfileLayout.MemberProfileListener {
    /**
     * Renders the card and reports taps back to this activity through MemberProfileListener.
     */
    MemberProfileLayout contentLayout;
    /**
     * Null while a by-id launch is still loading; the GET_GROUP_MEMBER result replaces it.
     */
    GroupMemberModel member;
    /**
     * Record handed to the edit screen; stays null while unfetched or when its fetch failed.
     */
    private GroupMemberModel memberForEdit = null;
    /**
     * True while a member fetch runs, so fetchMemberForEdit is not started twice; both the edit
     * thread and the by-id GET_GROUP_MEMBER task set it.
     */
    private AtomicBoolean fetching = new AtomicBoolean(false);
    /**
     * Set when edit was tapped before memberForEdit was ready; the fetched event then calls
     * editProfile again.
     */
    private boolean pendingEdit = false;
    /**
     * Makes openDirectChat hand the user id back as a result instead of opening a new chat screen.
     */
    private boolean fromDirectChatRoom = false;
    /**
     * Null means the direct chat block state is not known yet, and blockDirectChat then offers
     * blocking; the value survives recreation through the saved instance state.
     */
    Boolean directChatBlocked = null;

    /**
     * SINGLE_TOP makes a launch reuse this activity when it is already on top instead of stacking
     * a second popup.
     */
    private static Intent buildIntent(Context packageContext, GroupMemberModel member) {
        return new Intent(packageContext, GroupMemberProfileActivity.class).setFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("group_member", member);
    }

    /**
     * Prefers the cached member; on a cache miss only group_id and user_id are sent, which makes
     * onCreate load the member from the server.
     */
    private static Intent buildIntentById(Context packageContext, int groupId, int userId) {
        GroupMemberModel member = GroupMemberDao.getGroupMember(groupId, userId);
        return member != null ? buildIntent(packageContext, member) : new Intent(packageContext,
                GroupMemberProfileActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra(
                "user_id", userId).putExtra("group_id", groupId);
    }

    /**
     * When a cached copy exists it wins and the other fields of memberModel are ignored; otherwise
     * memberModel is cached first so later by-id lookups find it.
     */
    public static Intent makeIntent(Context context, GroupMemberModel memberModel) {
        int groupId = memberModel.groupId;
        int userId = memberModel.id;
        GroupMemberModel alreadyExistMember = GroupMemberDao.getGroupMember(groupId, userId);
        if (alreadyExistMember != null) {
            return buildIntent(context, alreadyExistMember);
        } else {
            GroupMemberDao.replaceGroupMember(groupId, memberModel);
            return buildIntent(context, memberModel);
        }
    }

    /**
     * The from_direct_chat_room flag changes what openDirectChat does (see the fromDirectChatRoom
     * field).
     */
    public static Intent makeIntentById(Context context, int groupId, int userId) {
        return buildIntentById(context, groupId, userId).putExtra("from_direct_chat_room", true);
    }

    /**
     * onCreate copies from_his_room into the layout's directChatBlocked flag.
     */
    public static Intent makeHisRoomIntent(Context context, int groupId, int userId, boolean hisRoom) {
        return makeIntentById(context, groupId, userId).putExtra("from_his_room", hisRoom);
    }

    public static void launch(Activity from, GroupMemberModel member) {
        Intent intent = makeIntent(from, member);
        from.startActivity(intent);
    }

    /**
     * Adds no from_direct_chat_room extra, so opening a direct chat from this launch starts a new
     * chat screen.
     */
    public static void launchById(Activity from, int groupId, int userId) {
        Intent intent = buildIntentById(from, groupId, userId);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentLayout = new MemberProfileLayout(this, this);
        setContentView(contentLayout.rootView);
        // Tapping outside the profile card closes the popup
        contentLayout.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Null when the launcher found no cached member and sent only ids.
        member = getIntent().getParcelableExtra("group_member");
        fromDirectChatRoom = getIntent().getBooleanExtra("from_direct_chat_room", false);
        contentLayout.directChatBlocked = getIntent().getBooleanExtra("from_his_room", false);

        boolean isMe = false;
        int groupId;
        int userId;
        if (member != null) {
            groupId = member.groupId;
            userId = member.id;
            contentLayout.bind(member);
            isMe = member.isMe;
            // On the user's own profile the editable record is fetched early so an edit can open
            // at once; this is skipped when it is already present or a fetch is running.
            if (isMe && memberForEdit == null && !fetching.get()) {
                fetchMemberForEdit();
            }
        } else {
            // -1 marks a missing extra; if either id is missing the popup closes, because nothing
            // can be loaded.
            groupId = getIntent().getIntExtra("group_id", -1);
            userId = getIntent().getIntExtra("user_id", -1);
            if (groupId < 0 || userId < 0) {
                finish();
                return;
            }
            // The card stays invisible with progress shown until onTaskSuccess binds the result;
            // fetching is set so editProfile does not start a second fetch meanwhile.
            contentLayout.rootView.setVisibility(View.INVISIBLE);
            showProgress();
            fetching.set(true);
            new AbstractTask(this, TaskType.GET_GROUP_MEMBER) {
                @Override
                public Object execute() throws Throwable {
                    return GroupApi.getGroupMember(groupId, userId);
                }
            }.start();
            // No member model exists yet, so own-profile detection compares the account manager's
            // getAccountType value with userId.
            isMe = AccountManager.getInstance().getAccountType() == userId;
        }
        if (isMe) {
            AnalyticsManager.trackScreen(ResourceKeys.MY_PROFILE);
        } else {
            AnalyticsManager.trackScreen(ResourceKeys.MEMBER_PROFILE);
            // After recreation the saved state is reused instead of asking the server again.
            if (savedInstanceState != null) {
                directChatBlocked = (Boolean) savedInstanceState.getSerializable("direct_chat_blocked");
            }
            if (directChatBlocked != null) {
                contentLayout.updateBlockMenuItem(directChatBlocked);
            } else {
                // The block state is only queried when the group is in GroupCache; if it is
                // absent, the block menu item is left as laid out.
                GroupModel group = GroupCache.getInstance().getGroup(groupId);
                if (group != null) {
                    GroupIsBlocked.GroupIsBlockedRequest request = new GroupIsBlocked.GroupIsBlockedRequest(group.id, userId);
                    // The loco response arrives off the main thread, so the layout update is
                    // posted with runOnUiThread; errors are ignored and leave directChatBlocked
                    // null.
                    GlobalApplication.getInstance().appComponent.getLocoAgent().send(request, new ResponseHandler() {
                        @Override
                        public void onResponse(Packet sendingPacket, KeptMessage response) {
                            GroupIsBlocked.GroupIsBlockedResponse castedResponse = (GroupIsBlocked.GroupIsBlockedResponse) response;
                            GroupMemberProfileActivity.this.runOnUiThread(BlockStateUpdater.create(GroupMemberProfileActivity.this, castedResponse));
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null Boolean is stored as-is, so the next onCreate sees null and queries the block
        // state again.
        outState.putSerializable("direct_chat_blocked", directChatBlocked);
    }

    /**
     * Runs the API call on a plain thread; a failure only logs and leaves memberForEdit null. The
     * event is posted on success and failure alike, so onEventMainThread can clear progress and
     * then continue or give up; fetching is cleared before posting so a retry can start.
     */
    private void fetchMemberForEdit() {
        fetching.set(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    memberForEdit = GroupApi.getGroupMember(member.groupId, member.id);
                } catch (Throwable t) {
                    LogHelper.Logger.warn("failed to fetch group member for edit");
                }
                fetching.set(false);
                EventBus.getDefault().post(new UIEvent(UiEventType.GROUP_MEMBER_FOR_EDIT_FETCHED));
            }
        }).start();
    }

    @Override
    public final void openStory() {
        AnalyticsManager.trackEvent(ResourceKeys.MEMBER_PROFILE, ResourceKeys.STORY);
        // Does nothing for members who do not use the story app; if no installed app resolves the
        // profile link, a dialog offers an install, and onDialogResult answers it.
        if (member.usingStory) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kakaostory://profile?id=" + member.accountId + "&idtype=0"));
            if (IntentUtils.canResolve(getApplicationContext(), intent)) {
                startActivity(intent);
            } else {
                DialogHelper.showDialog(this, DialogHelper.DialogType.INSTALL_KAKAOSTORY, R.string.msg_for_install_kakaostory, null);
            }
        }
    }

    @Override
    public final void openKakaoTalk() {
        AnalyticsManager.trackEvent(ResourceKeys.MEMBER_PROFILE, ResourceKeys.KAKAOTALK);
        // Three cases: a positive talkUserId opens the chat room directly with the id encrypted;
        // otherwise, if talk is available, a one-time token is fetched and the add-friend intent
        // starts in onTaskSuccess; otherwise nothing happens.
        if (member.talkUserId > 0) {
            Intent deepLinkIntent = new Intent("com.kakao.talk.intent.action.START_CHATROOM");
            if (IntentUtils.canResolve(this, deepLinkIntent)) {
                StringCipher encrypter = new StringCipher(StringCipher.DEFAULT_KEY);
                deepLinkIntent.putExtra(EncodedConstants.EXTRA_TALK_USER_ID, encrypter.encrypt(String.valueOf(member.talkUserId)));
                // startActivity can still throw after canResolve succeeded; the error report then
                // carries the version of the first matching package, or an empty string when the
                // lookup fails.
                try {
                    startActivity(deepLinkIntent);
                } catch (Exception e) {
                    String kakaoTalkVersionName = "";
                    List<ResolveInfo> apps = getPackageManager().queryIntentActivities(deepLinkIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (apps.size() > 0) {
                        String kakaoTalkPackageName = apps.get(0).activityInfo.packageName;
                        try {
                            kakaoTalkVersionName = getPackageManager().getPackageInfo(kakaoTalkPackageName, 0).versionName;
                        } catch (Exception ex) {
                            // version stays empty
                        }
                    }
                    ErrorReportService.reportErrorWithMessage(e, "kakaoTalkVersionName : " + kakaoTalkVersionName);
                }
            } else {
                DialogHelper.showDialog(this, DialogHelper.DialogType.INSTALL_KAKAOTALK, R.string.msg_for_install_kakaotalk, null);
            }
        } else if (member.talkAvailable) {
            // Checked before any server call, so no token is requested when nothing can receive
            // it.
            if (!IntentUtils.canResolve(this, new Intent("com.kakao.talk.intent.action.ADD_FRIEND_AND_START_CHAT"))) {
                DialogHelper.showDialog(this, DialogHelper.DialogType.INSTALL_KAKAOTALK, R.string.msg_for_install_kakaotalk, null);
                return;
            }
            final int userId = member.id;
            // The request path joins the groups segment, group id, members segment, user id and
            // token segment; the parsed OTATokenModel body becomes the task result.
            new AbstractTask(this, TaskType.GET_OTA_TOKEN) {
                @Override
                public Object execute() throws Throwable {
                    int groupId = member.groupId;
                    String path = UrlBuilder.joinPath(EncodedConstants.PATH_GROUPS, groupId, EncodedConstants.PATH_MEMBERS, userId,
                            EncodedConstants.OTA_TOKEN);
                    return HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.GET, UrlBuilder.buildApiUrl(path), null,
                            OTATokenModel.class)).body;
                }

                @Override
                protected void onPreExecute() throws Exception {
                    super.onPreExecute();
                    showProgress();
                }
            }.start();
        }
    }

    @Override
    public final void openMyProfile() {
        editProfile();
    }

    @Override
    public final void openDirectChat() {
        // Ignored until a member is loaded.
        if (member != null) {
            if (fromDirectChatRoom) {
                // Gives the calling chat screen the member's user id, which it reads from the
                // result.
                setResult(Activity.RESULT_OK, new Intent().putExtra("user_id", member.id));
            } else {
                Intent intent = PreChatRoomActivity.createIntentFromIds(this, member.groupId, member.id);
                startActivity(intent);
            }
            finish();
            AnalyticsManager.trackEvent(ResourceKeys.MEMBER_PROFILE, ResourceKeys.DIRECT_CHAT);
        }
    }

    /**
     * Skips a null member and the user's own account. It sends a block or an unblock request;
     * success shows a toast on the main thread. A ResponseException shows nothing here, and any
     * other error shows the generic error toast.
     */
    private void setBlocked(GroupMemberModel member, final boolean blocked) {
        if (member == null) {
            return;
        }
        int userId = member.id;
        if (AccountManager.getInstance().getAccountType() == userId) {
            return;
        }
        AbstractCollapsibleRequest request = null;
        if (blocked) {
            request = new GroupBlock.GroupBlockRequest(member.groupId, member.id);
        } else {
            request = new GroupUnblock.GroupUnblockRequest(member.groupId, member.id);
        }
        GlobalApplication.getInstance().appComponent.getLocoAgent().send(request, new ResponseHandler() {
            @Override
            public void onResponse(Packet sendingPacket, KeptMessage response) {
                GroupMemberProfileActivity.this.runOnUiThread(DirectChatBlockToast.create(GroupMemberProfileActivity.this, blocked));
            }

            @Override
            public void onError(Throwable throwable) {
                if (!(throwable instanceof ResponseException)) {
                    GroupMemberProfileActivity.this.runOnUiThread(() -> DialogHelper.showToast(R.string.toast_for_unknown_error));
                }
            }
        });
    }

    @Override
    public final void blockDirectChat() {
        // A null state counts as not blocked, so the block confirmation is shown.
        if (directChatBlocked != null && directChatBlocked) {
            AnalyticsManager.trackEvent(ResourceKeys.MEMBER_PROFILE, ResourceKeys.UNBLOCK_DIRECT_CHAT);
            DialogHelper.showDialog(this, DialogHelper.DialogType.UNBLOCK_DIRECT_CHAT, String.format(getString(R.string.confirm_for_unblock_member_direct_chat), member.getName()), member);
        } else {
            AnalyticsManager.trackEvent(ResourceKeys.MEMBER_PROFILE, ResourceKeys.BLOCK_DIRECT_CHAT);
            DialogHelper.showDialog(this, DialogHelper.DialogType.BLOCK_DIRECT_CHAT, String.format(getString(R.string.confirm_for_block_member_direct_chat), member.getName()), member);
        }
    }

    @Override
    public final void kickOutMember() {
        AnalyticsManager.trackEvent(ResourceKeys.MEMBER_PROFILE, ResourceKeys.KICK_MEMBER);
        DialogHelper.showDialog(this, DialogHelper.DialogType.KICK_MEMBER, R.string.msg_for_confirm_kick_member,
                member);
    }

    @Override
    public final void appointSuboperator() {
        AnalyticsManager.trackEvent(ResourceKeys.MEMBER_PROFILE, ResourceKeys.SUBOPERATOR);
        DialogHelper.showDialog(this, DialogHelper.DialogType.APPOINT_SUBOPERATOR, R.string.msg_for_confirm_appoint_suboperator, member);
    }

    @Override
    public final void disappointSuboperator() {
        AnalyticsManager.trackEvent(ResourceKeys.MEMBER_PROFILE, ResourceKeys.SUBOPERATOR);
        DialogHelper.showDialog(this, DialogHelper.DialogType.DISAPPOINT_SUBOPERATOR, R.string.msg_for_confirm_disappoint_suboperator, member);
    }

    @Override
    public final void onProfileUpdated() {
        // Reloads the group so the layout can redraw with fresh group data next to the current
        // member; the result is handled under GET_GROUP.
        final int groupId = member.groupId;
        new AbstractTask(GroupMemberProfileActivity.this, TaskType.GET_GROUP) {
            @Override
            public Object execute() throws Throwable {
                return GroupApi.getGroup(groupId);
            }
        }.start();
    }

    @Override
    public final void openMemberActivities() {
        // Only the analytics category differs between the user's own profile and another member's.
        if (member.isMe) {
            AnalyticsManager.trackEvent(ResourceKeys.MY_PROFILE, ResourceKeys.MEMBER_ACTIVITIES);
        } else {
            AnalyticsManager.trackEvent(ResourceKeys.MEMBER_PROFILE, ResourceKeys.MEMBER_ACTIVITIES);
        }
        startActivity(GroupMemberActivitiesActivity.createIntent(this, member.groupId, member.id, member.getName()));
        finish();
    }

    /**
     * With the record ready, it opens the edit screen, asks it to reopen this profile when done,
     * and closes the popup. Otherwise it marks the edit as pending, shows progress and starts the
     * fetch unless one is running; onEventMainThread finishes the job.
     */
    private void editProfile() {
        getIntent().putExtra("user_id", (Parcelable) null);

        if (memberForEdit != null) {
            pendingEdit = false;
            GroupModel group = GroupCache.getInstance().getGroup(memberForEdit.groupId);
            startActivity(EditGroupProfileActivity.createIntent(this, group, memberForEdit).putExtra(
                    "start_member_profile_when_finished", true));
            finish();
        } else {
            pendingEdit = true;
            showProgress();
            if (!fetching.get()) {
                fetchMemberForEdit();
            }
        }

        AnalyticsManager.trackEvent(ResourceKeys.MY_PROFILE, ResourceKeys.EDIT_PROFILE);
    }

    @Override
    public final void onDialogResult(final DialogResult tag) {
        // The member dialogs carry their member as payload, so each action works on that payload
        // rather than on the member field.
        if (tag.code == DialogHelper.DialogType.INSTALL_KAKAOSTORY) {
            startActivity(IntentUtils.getKakaoStoryInstallIntent());
        } else if (tag.code == DialogHelper.DialogType.INSTALL_KAKAOTALK) {
            startActivity(IntentUtils.getKakaoTalkInstallIntent());
        } else if (tag.code == DialogHelper.DialogType.BLOCK_DIRECT_CHAT) {
            GroupMemberModel member = (GroupMemberModel) tag.payload;
            setBlocked(member, true);
        } else if (tag.code == DialogHelper.DialogType.UNBLOCK_DIRECT_CHAT) {
            GroupMemberModel member = (GroupMemberModel) tag.payload;
            setBlocked(member, false);
        } else if (tag.code == DialogHelper.DialogType.KICK_MEMBER) {
            final GroupMemberModel member = (GroupMemberModel) tag.payload;
            showProgress();
            new AbstractTask(this, TaskType.KICK_GROUP_MEMBER) {
                @Override
                public Object execute() throws Throwable {
                    GroupApi.deleteGroupMember(member.groupId, member.id);
                    return member;
                }

                @Override
                protected void onPreExecute() throws Exception {
                    super.onPreExecute();
                    showProgress();
                }
            }.start();
        } else if (tag.code == DialogHelper.DialogType.APPOINT_SUBOPERATOR) {
            final GroupMemberModel member = (GroupMemberModel) tag.payload;
            new AbstractTask(this, TaskType.UPDATE_SUB_OPERATOR) {
                @Override
                public Object execute() throws Throwable {
                    GroupMemberModel memberResult = GroupApi.updateGroupMember(member.groupId, member.id, true);
                    // Only subOps is copied from the server answer onto the payload member, which
                    // is returned so onTaskSuccess can rebind it.
                    member.subOps = memberResult.subOps;
                    return member;
                }

                @Override
                protected void onPreExecute() throws Exception {
                    super.onPreExecute();
                    showProgress();
                }
            }.start();
        } else if (tag.code == DialogHelper.DialogType.DISAPPOINT_SUBOPERATOR) {
            final GroupMemberModel member = (GroupMemberModel) tag.payload;
            new AbstractTask(this, TaskType.UPDATE_SUB_OPERATOR) {
                @Override
                public Object execute() throws Throwable {
                    GroupMemberModel memberResult = GroupApi.updateGroupMember(member.groupId, member.id, false);
                    member.subOps = memberResult.subOps;
                    return member;
                }

                @Override
                protected void onPreExecute() throws Exception {
                    super.onPreExecute();
                    showProgress();
                }
            }.start();
        }
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        // Each handled case clears progress with refreshScreen. A failed member load also closes
        // the popup, since there is nothing to show. A failed token fetch returns true and skips
        // the base handling; the other cases still reach super.onTaskFailed.
        switch (event.taskName) {
            case TaskType.GET_GROUP_MEMBER:
                fetching.set(false);
                refreshScreen();
                finish();
                break;
            case TaskType.GET_OTA_TOKEN:
                refreshScreen();
                return true;
            case TaskType.KICK_GROUP_MEMBER:
                refreshScreen();
                break;
            case TaskType.UPDATE_SUB_OPERATOR:
                refreshScreen();
                break;
        }
        return super.onTaskFailed(event);
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            // The loaded member also serves as memberForEdit, so a later edit needs no second
            // fetch.
            case TaskType.GET_GROUP_MEMBER:
                fetching.set(false);
                refreshScreen();
                member = (GroupMemberModel) event.result;
                memberForEdit = member;
                contentLayout.bind(member);
                contentLayout.rootView.setVisibility(View.VISIBLE);
                break;
            case TaskType.GET_OTA_TOKEN:
                refreshScreen();
                String ota = ((OTATokenModel) event.result).otaToken;
                Intent addFriendIntent = new Intent("com.kakao.talk.intent.action.ADD_FRIEND_AND_START_CHAT");
                addFriendIntent.putExtra(EncodedConstants.OTA_TOKEN, ota);
                startActivity(addFriendIntent);
                break;
            case TaskType.KICK_GROUP_MEMBER:
                // The member is marked as left both in memory and in GroupMemberDao, other screens
                // are told to refresh, and the popup closes.
                member.leaved = true;
                GroupMemberDao.markMemberLeaved(member.groupId, member.id);
                EventBus.getDefault().post(UIEvent.newEvent(UiEventType.GROUP_MEMBER_REFRESH_REQUIRED));
                refreshScreen();
                finish();
                break;
            case TaskType.UPDATE_SUB_OPERATOR:
                EventBus.getDefault().post(UIEvent.newEvent(UiEventType.GROUP_MEMBER_REFRESH_REQUIRED));
                refreshScreen();
                // The result is the payload member with its updated subOps, and the toast wording
                // follows that flag.
                GroupMemberModel memberForSubOps = (GroupMemberModel) event.result;
                contentLayout.bind(memberForSubOps);
                if (memberForSubOps.subOps) {
                    DialogHelper.showToast(R.string.toast_suboperator_appointed);
                } else {
                    DialogHelper.showToast(R.string.toast_suboperator_unappointed);
                }
                break;
            case TaskType.GET_GROUP:
                // Result of the group reload started by onProfileUpdated.
                contentLayout.updateContent(((GroupModel) event.result), member);
                break;
        }
        return super.onTaskSuccess(event);
    }

    @Override
    public void onEventMainThread(UIEvent event) {
        final UiEventType uiEventName = event.uiEventName;
        // Acts only when an edit is pending: a loaded record resumes editProfile, a failed one
        // shows an error and closes. Without a pending edit, the record waits for a later edit
        // tap.
        if (uiEventName == UiEventType.GROUP_MEMBER_FOR_EDIT_FETCHED) {
            refreshScreen();
            if (memberForEdit != null) {
                if (pendingEdit) {
                    editProfile();
                }
            } else {
                if (pendingEdit) {
                    DialogHelper.showToast(R.string.toast_for_unknown_error);
                    finish();
                }
            }
        } else {
            super.onEventMainThread(event);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
