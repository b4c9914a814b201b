/*
 * Lets the user pick how to invite people into one group, passed in as "group_id". Row clicks go
 * to listener classes. Each invite step runs as an AbstractTask whose result comes back through
 * onTaskSuccess or onTaskFailed, keyed by task type. When a CREATE_INVITATION_URL task finishes,
 * the stored inviteMethod chooses what is done with the new URL, such as sharing text, opening an
 * SMS app or picking another group. InviteResultHandler reports chat-room or user choices back
 * through the InviteResultListener callbacks. Results of another group selection return under
 * request code 200 and start an INVITE_GROUP_MEMBERS task.
 */
package com.kakao.group.ui.activity;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.View;
import android.widget.RelativeLayout;

import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.InvitationUrlModel;
import com.kakao.group.ui.activity.popup.InviteLinkActivity;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.util.IntentUtils;
import com.kakao.group.ui.activity.base.BaseActivity2;

import java.util.ArrayList;
import java.util.List;

/**
 * step 1. SelectInviteMemberMethodActivity
 * step 2. InviteLinkActivity
 */
public class SelectInviteMemberMethodActivity extends BaseActivity2 implements InviteResultHandler.InviteResultListener {
    /**
     * Built in onCreate with this activity as its listener; it receives results for requestCode
     * and calls back onChatRoomSelected or onUserIdsSelected.
     */
    InviteResultHandler inviteManager;

    /**
     * Selects the branch taken when an invitation URL arrives; it should hold one of the
     * InviteMethod constants, and its default 0 matches none, so it falls to the default branch.
     */
    int inviteMethod;

    /**
     * Read from the "group_id" extra, 0 when the extra is missing, and used by every task this
     * class starts.
     */
    private int groupId;

    /**
     * Request code shared with InviteResultHandler; onActivityResult sends results with this code
     * to inviteManager, keeping it apart from the 200 used for group selection.
     */
    private int requestCode = 100;

    /**
     * Integer tags for inviteMethod; only the values matched in onTaskSuccess change behaviour.
     */
    static final class InviteMethod {
        protected InviteMethod() {
        }

        public static final int TALK = 1;
        public static final int COPY_LINK = 2;
        public static final int SHARE_TEXT = 3;
        public static final int SMS = 4;
        public static final int FACEBOOK_MESSENGER = 5;
        public static final int KAKAOSTORY = 6;
        public static final int INVITE_LINK = 7;
        public static final int ANOTHER_GROUP = 8;
    }

    /**
     * The extra key must match the one onCreate reads, or groupId falls back to 0.
     */
    public static Intent createIntent(Context context, int groupId) {
        Intent intent = new Intent(context, SelectInviteMemberMethodActivity.class);
        intent.putExtra("group_id", groupId);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // layout setting
        setContentView(R.layout.layout_select_invite_member_method);

        // initializing
        groupId = getIntent().getIntExtra("group_id", 0);
        // groupId has to be assigned before this line, because the handler receives the value and
        // not the field.
        inviteManager = new InviteResultHandler(groupId, requestCode, this);

        // event bind
        ((RelativeLayout) findViewById(R.id.rl_invite_member_from_talk)).setOnClickListener(KakaoTalkInviteClickListener.create(this));
        ((RelativeLayout) findViewById(R.id.rl_invite_member_from_sms)).setOnClickListener(SmsInviteClickListener.create(this));
        ((RelativeLayout) findViewById(R.id.rl_invite_member_from_share_link)).setOnClickListener(ShareTextInviteClickListener.create(this));
        ((RelativeLayout) findViewById(R.id.rl_invite_member_from_copy_link)).setOnClickListener(InviteLinkClickListener.create(this));
        ((RelativeLayout) findViewById(R.id.rl_invite_member_from_share_story)).setOnClickListener(KakaoStoryInviteClickListener.create(this));
        ((RelativeLayout) findViewById(R.id.rl_invite_member_from_fb_messenger)).setOnClickListener(FacebookMessengerInviteClickListener.create(this));
        ((RelativeLayout) findViewById(R.id.rl_invite_member_by_another_group)).setOnClickListener(AnotherGroupInviteClickListener.create(this));

        // 불필요한 옵션은 비활성화
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Probes whether an app in this package can take a plain-text ACTION_SEND; the Messenger
        // row and its divider are shown only if one resolves.
        intent.setPackage("com.facebook.orca");
        intent.setType("text/plain");

        if (IntentUtils.canResolve(SelectInviteMemberMethodActivity.this, intent)) {
            findViewById(R.id.rl_invite_member_from_fb_messenger).setVisibility(View.VISIBLE);
            findViewById(R.id.divider_fb_messenger).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_invite_member_from_fb_messenger).setVisibility(View.GONE);
            findViewById(R.id.divider_fb_messenger).setVisibility(View.GONE);
        }

        // The story row is shown only when the package is installed, matching the package that the
        // KAKAOSTORY branch targets later.
        if (IntentUtils.isPackageInstalled("com.kakao.story")) {
            findViewById(R.id.rl_invite_member_from_share_story).setVisibility(View.VISIBLE);
            findViewById(R.id.divider_share_story).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_invite_member_from_share_story).setVisibility(View.GONE);
            findViewById(R.id.divider_share_story).setVisibility(View.GONE);
        }

        AnalyticsManager.trackScreen(ResourceKeys.SELECT_INVITE_MEMBER_METHOD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode) {
            // Both handled codes notify lifecycleHelper first; any other code goes to the
            // superclass unchanged.
            lifecycleHelper.handleActivityResult();
            inviteManager.handleActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 200) {
            lifecycleHelper.handleActivityResult();
            // A null data intent, for example after the selector is cancelled, skips the invite
            // and starts no task.
            if (data != null) {
                final List<GroupMemberModel> selected = data.getParcelableArrayListExtra("write_payment_selected_member_model");
                // Progress is shown here before the task is created, since this task does not
                // override onPreExecute.
                showProgress();
                new AbstractTask(this, TaskType.INVITE_GROUP_MEMBERS) {
                    @Override
                    public Object execute() throws Throwable {
                        List<Integer> ids = new ArrayList<Integer>();
                        // Maps selected members to their ids; three selected members give a list
                        // of three ids in selection order.
                        for (GroupMemberModel eachResult : selected) {
                            ids.add(eachResult.id);
                        }
                        // Members picked from another group are invited as "GROUP_USER", while
                        // onUserIdsSelected uses "TALK_USER".
                        GroupApi.inviteMembers(groupId, "GROUP_USER", ids);
                        return null;
                    }
                }.start();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onChatRoomSelected(final String chatRoomId) {
        // A chat-room choice is reported under INVITE_MEMBERS as well, so it gets the same toast
        // and member-refresh event on success.
        new AbstractTask(this, TaskType.INVITE_MEMBERS) {
            @Override
            public Object execute() throws Throwable {
                GroupApi.createChatRoom(groupId, chatRoomId);
                return null;
            }

            @Override
            protected void onPreExecute() throws Exception {
                showProgress();
            }
        }.start();
    }

    @Override
    public void onUserIdsSelected(final List<Integer> userIds) {
        new AbstractTask(this, TaskType.INVITE_MEMBERS) {
            @Override
            public Object execute() throws Throwable {
                GroupApi.inviteMembers(groupId, "TALK_USER", userIds);
                return null;
            }

            @Override
            protected void onPreExecute() throws Exception {
                showProgress();
            }
        }.start();
    }

    @Override
    public boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            case TaskType.INVITE_MEMBERS: {
                refreshScreen();
                DialogHelper.showToast(R.string.toast_for_complete_invite_member);
                // Posting GROUP_MEMBER_REFRESH_REQUIRED on the default EventBus lets subscribers
                // reload member lists after the invite.
                EventBus.getDefault().post(UIEvent.newEvent(UiEventType.GROUP_MEMBER_REFRESH_REQUIRED));
                return false;
            }
            case TaskType.CREATE_INVITATION_URL: {
                // The result is the InvitationUrlModel returned by the task in
                // requestInvitationUrl.
                String inviteUrl = ((InvitationUrlModel) event.result).invitationUrl;
                // The group must be in GroupCache, because several branches below read group.name.
                GroupModel group = GroupCache.getInstance().getGroup(groupId);

                // Ends up true for INVITE_LINK, COPY_LINK, TALK, ANOTHER_GROUP and unknown
                // methods, and false for the four branches that start an external send intent; the
                // value is also returned from this case.
                boolean isRemoved = true;

                switch (inviteMethod) {
                    case InviteMethod.INVITE_LINK: {
                        refreshScreen();

                        String url = ((InvitationUrlModel) event.result).invitationUrl;
                        InviteLinkActivity.start(this, url, group);

                        break;
                    }
                    case InviteMethod.SHARE_TEXT: {
                        refreshScreen();

                        Intent textMessageIntent = new Intent(android.content.Intent.ACTION_SEND);
                        String message = String.format(getString(R.string.msg_for_invite_link_share), group.name, inviteUrl);
                        textMessageIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                        textMessageIntent.setType("text/plain");
                        startActivity(textMessageIntent);

                        isRemoved = false;

                        break;
                    }
                    case InviteMethod.SMS: {
                        refreshScreen();

                        String groupName = group.name;
                        String messageTemplate = getString(R.string.msg_body_sms_invitation);
                        String msgBody = String.format(messageTemplate, groupName, inviteUrl);

                        // From KitKat on, ACTION_SEND text goes to the default SMS app when one is
                        // reported; if none is, the package stays unset and any matching app may
                        // take it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, msgBody);

                            if (defaultSmsPackageName != null) {
                                sendIntent.setPackage(defaultSmsPackageName);
                            }

                            startActivity(sendIntent);
                        } else {
                            // Older versions open an "sms:" URI and pass the text in the
                            // "sms_body" extra.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("sms:"));
                            intent.putExtra("sms_body", msgBody);
                            startActivity(intent);
                        }

                        isRemoved = false;

                        break;
                    }
                    case InviteMethod.FACEBOOK_MESSENGER: {
                        refreshScreen();

                        String groupName = group.name;
                        String messageTemplate = getString(R.string.msg_body_invitation_fb_messenger);
                        String msgBody = String.format(messageTemplate, groupName, inviteUrl);

                        Intent intent = new Intent(Intent.ACTION_SEND);
						// The package is fixed, so this relies on the Messenger row having been
						// shown only when that package resolved in onCreate.
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.setPackage("com.facebook.orca");
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_TEXT, msgBody);
						startActivity(intent);

                        isRemoved = false;

                        break;
                    }
                    case InviteMethod.KAKAOSTORY: {
                        refreshScreen();

                        Intent storyLinkIntent = new Intent(android.content.Intent.ACTION_SEND);
                        String message = String.format(getString(R.string.msg_for_invite_link_share), group.name, inviteUrl);
                        storyLinkIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                        storyLinkIntent.setType("text/plain");
                        storyLinkIntent.setPackage("com.kakao.story");
                        startActivity(storyLinkIntent);

                        isRemoved = false;

                        break;
                    }
                    case InviteMethod.COPY_LINK:
                        break;
                    case InviteMethod.TALK: {
                        break;
                    }
                    case InviteMethod.ANOTHER_GROUP: {
                        refreshScreen();

                        Intent intent = GroupListSelectorActivity.createGroupIntent(this, groupId);
                        // Request code 200 sends the selector's result to the INVITE_GROUP_MEMBERS
                        // path in onActivityResult.
                        startActivityForResult(intent, 200);

                        break;
                    }
                    default: {
                        refreshScreen();

                        break;
                    }
                }

                // When isRemoved is true, refreshScreen runs once more after the branch's own
                // call.
                if (isRemoved) refreshScreen();

                return isRemoved;
            }
            case TaskType.INVITE_GROUP_MEMBERS: {
                refreshScreen();
                // Breaking out returns true below, unlike INVITE_MEMBERS, which returns false.
                break;
            }
        }

        // Task types not listed above also return true.
        return true;
    }

    @Override
    public boolean onTaskFailed(TaskFailEvent event) {
        // INVITE_MEMBERS, CREATE_INVITATION_URL and LOAD_INVITE_INFO clear progress and return
        // false; INVITE_GROUP_MEMBERS clears progress and returns true; any other type returns
        // true without a refresh.
        switch (event.taskName) {
            case TaskType.INVITE_MEMBERS:
                refreshScreen();
                break;
            case TaskType.CREATE_INVITATION_URL: {
                refreshScreen();
                break;
            }
            case TaskType.INVITE_GROUP_MEMBERS: {
                refreshScreen();
                return true;
            }
            case TaskType.LOAD_INVITE_INFO:
                refreshScreen();
                break;
            default:
                return true;
        }

        return false;
    }

    /**
     * Starts a CREATE_INVITATION_URL task; inviteMethod has to be set before calling, because
     * onTaskSuccess reads it only when the result arrives.
     */
    void requestInvitationUrl() {
        new AbstractTask(this, TaskType.CREATE_INVITATION_URL) {
            @Override
            public Object execute() throws Throwable {
                int groupId = SelectInviteMemberMethodActivity.this.groupId;
                // The path joins the invitation constant, the group id and a second constant, and
                // buildApiUrl turns it into a full API URL.
                String pathString = UrlBuilder.joinPath(EncodedConstants.GROUP_JOIN_INVITATION, groupId, EncodedConstants.INVITATION);
                String url = UrlBuilder.buildApiUrl(pathString);
                // POST with null parts, so no form data is sent; the response body is parsed into
                // InvitationUrlModel.
                HttpRequest2<InvitationUrlModel> request = HttpRequest2.createWithParts(HttpRequest2.HttpMethod.POST, url, null, InvitationUrlModel.class);
                // The parsed InvitationUrlModel becomes event.result for CREATE_INVITATION_URL.
                return HttpRequests.execute(request).body;
            }

            @Override
            protected void onPreExecute() throws Exception {
                // The base onPreExecute runs first, then progress is shown; the other tasks here
                // either override onPreExecute without the super call or do not override it.
                super.onPreExecute();
                showProgress();
            }
        }.start();
    }
}
