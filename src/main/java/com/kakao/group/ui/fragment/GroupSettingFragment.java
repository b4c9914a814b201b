/*
 * Shows a group's settings screen and routes its rows to other screens. Each resume may start a
 * background GET of the group's settings; onTaskSuccess copies the response into the group model
 * and the cached group, then sets up the layout's rows. Row clicks from the layout arrive through
 * the listener callbacks, which open screens with request codes or show confirm dialogs.
 * onActivityResult, onProfileClick and posted UI events set reloadOnResume, which decides whether
 * the next resume fetches again. The click handlers read setting, so they depend on a load having
 * already succeeded.
 */
package com.kakao.group.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.dto.GroupSettingResponse;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.GroupSettingModel;
import com.kakao.group.ui.ErrorMatcher;
import com.kakao.group.ui.activity.GroupHostSettingActivity;
import com.kakao.group.ui.activity.GroupInfoActivity;
import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.ui.activity.GroupMainActivity;
import com.kakao.group.ui.activity.GroupMemberListActivity;
import com.kakao.group.ui.activity.GroupPushSettingActivity;
import com.kakao.group.ui.activity.GroupSubOpsSettingActivity;
import com.kakao.group.ui.activity.LeaveGroupActivity;
import com.kakao.group.ui.activity.NotificationSettingActivity;
import com.kakao.group.ui.activity.base.BaseFragment;
import com.kakao.group.ui.activity.popup.EditGroupProfileActivity;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.GroupSettingLayout;
import com.kakao.group.util.ImageLoader;

import de.greenrobot.event.EventBus;

import org.parceler.Parcels;

@Tagged("GroupSetting")
public class GroupSettingFragment extends BaseFragment implements GroupSettingLayout.GroupSettingListener {

    /**
     * Created in onCreateView. Its groupInfo field holds the last settings response and stays null
     * until the first successful load.
     */
    private GroupSettingLayout layout;
    /**
     * Built from the arguments or restored from saved state, then overwritten by edit results and
     * refreshed from each settings response.
     */
    GroupModel group;
    /**
     * Null until a GET_GROUP_SETTING task succeeds. The click handlers dereference it without a
     * check.
     */
    private GroupSettingModel setting;

    /**
     * The attaching activity. It is used in onTaskFailed to decide whether an error is handled
     * elsewhere.
     */
    private ErrorMatcher host;
    /**
     * Starts true so the first resume loads. onResume sets it back to true after checking it, so a
     * false value skips only one reload.
     */
    private boolean reloadOnResume = true;

    /**
     * Copied from each settings response. It chooses between opening push settings and offering
     * the system notification settings.
     */
    private boolean pushOn = true;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the activity does not implement ErrorMatcher.
        this.host = (ErrorMatcher) activity;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // A null state means a fresh start, so the model is built from the "group_id" and
        // "group_name" arguments. Otherwise the model parceled by onSaveInstanceState under
        // "group" is unwrapped.
        if (savedState == null) {
            group = new GroupModel();
            group.id = getArguments().getInt("group_id");
            group.name = getArguments().getString("group_name");
        } else {
            group = Parcels.unwrap(savedState.getParcelable("group"));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = new GroupSettingLayout(inflater.getContext());
        // Registering as listener lets the layout's row clicks reach the on...Click callbacks
        // below.
        layout.listener = this;
        return layout.rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one onCreate reads back.
        outState.putParcelable("group", Parcels.wrap(group));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads even when a reload was suppressed if no response has been shown yet. For example,
        // suppressing a reload before the first load finished still fetches.
        if (reloadOnResume || layout.groupInfo == null) {
            loadGroupSetting();
        }
        reloadOnResume = true;

        AnalyticsManager.trackScreen(ResourceKeys.GROUP_SETTING);
    }

    private void loadGroupSetting() {
        // The task is tagged GET_GROUP_SETTING, and onTaskSuccess and onTaskFailed pick their
        // branch by this tag.
        new AbstractTask<GroupSettingResponse>(this, TaskType.GET_GROUP_SETTING) {
            @Override
            public GroupSettingResponse execute() throws Throwable {
                // Joins the groups path, the group id and the setting path into a GET URL and
                // keeps only the parsed response body.
                return HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.GET,
                        UrlBuilder.buildApiUrl(UrlBuilder.joinPath(EncodedConstants.GROUPS_PATH, Integer.valueOf(group.id), EncodedConstants.GROUP_SETTING_PATH)),
                        null, GroupSettingResponse.class)).body;
            }

            @Override
            protected void onPreExecute() throws Exception {
                // Shows the loading state before the request starts. onTaskSuccess or onTaskFailed
                // later replaces it with content or an error.
                layout.showLoading();
            }
        }.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code matches one started in this class: 210 leave group, 230 change host,
        // 240 cancel invite, 260 push settings. Codes 200 and 290 only have their results handled
        // here.
        switch (requestCode) {
            case 200:
                // On OK the edited group replaces the local model and is broadcast. The reload is
                // skipped whatever the result.
                if (resultCode == Activity.RESULT_OK) {
                    GroupModel editedGroup = Parcels.unwrap(data.getParcelableExtra("group"));
                    group = editedGroup;
                    EventBus.getDefault().post(new UIEvent(UiEventType.RECEIVE_GROUP_INFO, group));

                }
                reloadOnResume = false;
                break;

            case 210:
                // Result code 300 from the leave screen starts the change-host flow instead of
                // leaving.
                if (resultCode == 300) {
                    startChangeHostActivity();
                }
                reloadOnResume = false;
                break;

            case 230:
            case 240:
                // Reloads after the change-host or cancel-invite lists unless the user cancelled
                // them.
                if (resultCode == Activity.RESULT_CANCELED) {
                    reloadOnResume = false;
                } else {
                    reloadOnResume = true;
                }
                break;

            case 260:
                reloadOnResume = true;
                break;

            // Besides reloading, this broadcasts that the group's chat id may have changed.
            case 290:
                reloadOnResume = true;
                EventBus.getDefault().post(UIEvent.newEvent(UiEventType.GROUP_MAIN_UPDATE_CHAT_ID));
                break;

            default:
                break;
        }
    }

    @Override
    public final void onPushSettingClick() {
        // When pushOn is false, a confirm dialog appears, and onDialogResult opens
        // NotificationSettingActivity on CONFIRM_GO_TO_NOTIFICATION_SETTING.
        if (pushOn) {
            startActivityForResult(GroupPushSettingActivity.createIntent(hostActivity, group.id, group.name, setting.groupPushOn, setting.groupCommentPushOn), 260);
        } else {
            DialogHelper.showDialog(this, DialogHelper.DialogType.CONFIRM_GO_TO_NOTIFICATION_SETTING, R.string.msg_for_confirm_go_to_notification_setting, null);
        }
        AnalyticsManager.trackEvent(ResourceKeys.GROUP_SETTING, ResourceKeys.PUSH_SETTING);
    }

    private void startChangeHostActivity() {
        // A group with a memberCount of 1 has no one to hand over to, so only a toast shows.
        // Otherwise the member list opens in change-host mode under request 230.
        if (setting.memberCount < 2) {
            DialogHelper.showToast(R.string.toast_single_host_change_host_warn);
        } else {
            Intent intent = GroupMemberListActivity.createIntent(hostActivity, group.id,
                    GroupMemberListActivity.MemberListType.MEMBER_LIST_FOR_CHANGE_HOST);
            startActivityForResult(intent, 230);
        }
    }

    @Override
    public final void onLeaveGroupClick() {
        // The order of checks matters. A lone member gets the delete-group confirmation whether or
        // not they are host. A host with, say, 3 members gets the host-leave confirm, which leads
        // to changing the host. Everyone else opens the leave screen under request 210.
        if (setting.memberCount == 1) {
            DialogHelper.showDialog(this, DialogHelper.DialogType.CONFIRM_DELETE_GROUP, R.string.confirm_for_leaving_group_maybe_deleted, null);
        } else if (setting.amIHost() && setting.memberCount > 1) {
            DialogHelper.showDialog(this, DialogHelper.DialogType.CONFIRM_HOST_LEAVE_GROUP, R.string.msg_for_confirm_host_leave_group, null);
        } else {
            startActivityForResult(LeaveGroupActivity.newIntent(hostActivity, group.id, group.name, group.isPublicGroup()), 210);
        }
    }

    @Override
    public final void onDeleteGroupClick() {
        // Non-hosts get no response. A host with other members gets only a toast, and a sole host
        // gets the delete confirmation.
        if (setting.amIHost()) {
            if (setting.memberCount > 1) {
                DialogHelper.showToast(R.string.toast_for_cannot_delete_group);
            } else {
                DialogHelper.showDialog(this, DialogHelper.DialogType.CONFIRM_DELETE_GROUP, R.string.confirm_for_deleting_group, null);
            }
        }
    }

    @Override
    public final void onBack() {
        // Going back from the layout's error or content state refetches the settings.
        loadGroupSetting();
    }

    @Override
    public final void onCancelInviteClick() {
        // Hosts and sub-operators may cancel when guests exist. Anyone may cancel when invitees
        // exist. For example, a plain member with guestCount 2 and inviteeCount 0 gets the toast.
        if (setting.groupMember.isHost && setting.guestCount > 0) {
            startCancelInviteActivity();
        } else if (setting.groupMember.subOps && setting.guestCount > 0) {
            startCancelInviteActivity();
        } else if (setting.inviteeCount > 0) {
            startCancelInviteActivity();
        } else {
            DialogHelper.showToast(R.string.toast_no_invitee_to_cancel_warn);

        }
    }

    private void startCancelInviteActivity() {
        Intent intent = GroupMemberListActivity.createIntent(hostActivity, group.id, GroupMemberListActivity.MemberListType.MEMBER_LIST_FOR_CANCEL_INVITE);
        startActivityForResult(intent, 240);
    }

    @Override
    public final void onProfileClick(GroupMemberModel member) {
        // The profile editor is started without a result code. Its edits re-enable the reload
        // through the GROUP_MEMBER_ME_EDITED event.
        reloadOnResume = false;
        Intent intent = EditGroupProfileActivity.createIntent(hostActivity, group, member);
        startActivity(intent);

        AnalyticsManager.trackEvent(ResourceKeys.GROUP_SETTING, ResourceKeys.EDIT_PROFILE);
    }


    @Override
    public final void onGroupInfoClick() {
        startActivity(GroupInfoActivity.createIntent(getActivity(), group));
        AnalyticsManager.trackEvent(ResourceKeys.GROUP_SETTING, ResourceKeys.GROUP_INFO);
    }

    @Override
    public final void onOperatorSettingClick() {
        // Nothing opens while hostId is not positive. The comparison picks the host screen or the
        // sub-operator screen.
        if (setting.hostId > 0) {
            if (setting.hostId == AccountManager.getInstance().getAccountType()) {
                startActivity(GroupHostSettingActivity.createIntent(hostActivity, group));
            } else {
                startActivity(GroupSubOpsSettingActivity.createIntent(hostActivity, group));
            }
        }
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent response) {
        // Runs for every task result, before the switch on task name.
        getBaseActivity().refreshScreen();
        switch (response.taskName) {
            case TaskType.GET_GROUP_SETTING:
                GroupSettingResponse result = (GroupSettingResponse) response.result;
                // Copies the server's values over the local model so the other screens opened from
                // here get current data.
                setting = result.groupSetting;
                group.name = setting.name;
                group.iconUrl = setting.iconUrl;
                group.iconThumbnailUrl = setting.iconThumbnailUrl;
                group.iconDecoratorUrl = setting.iconDecoratorUrl;
                group.groupType = setting.groupType;
                group.features = setting.features;
                group.groupCategory = setting.groupCategory;
                group.uri = setting.uri;
                group.description = setting.description;
                group.memberCount = setting.memberCount;
                group.chatId = setting.chatId;
                // Only the name and icon of the cached group are updated, and only when the cache
                // holds it.
                GroupModel localGroup = GroupCache.getInstance().getGroup(setting.id);
                if (localGroup != null) {
                    localGroup.name = this.group.name;
                    localGroup.iconUrl = this.group.iconUrl;
                }

                pushOn = result.pushOn;

                // Storing the response makes onResume's null check pass, so suppressed reloads are
                // honoured from now on.
                layout.groupInfo = result;
                // Hides the operators row for non-managers. Nothing here makes it visible again.
                if (!GroupSettingLayout.isManager(result)) {
                    layout.operatorsView.setVisibility(View.GONE);
                }
                layout.deleteGroupView.setVisibility(GroupSettingLayout.isHost(result) ? View.VISIBLE : View.GONE);
                String pushSettingStatus = result.groupSetting.getPushSettingStatus(layout.rootView.getContext());
                // An empty status string hides the status line instead of showing blank text.
                if (TextUtils.isEmpty(pushSettingStatus)) {
                    layout.pushStatusView.setVisibility(View.GONE);
                } else {
                    layout.pushStatusView.setVisibility(View.VISIBLE);
                    layout.pushStatusView.setText(pushSettingStatus);
                }
                // A default profile shows the text placeholder. Otherwise the thumbnail image is
                // shown and loaded.
                if (result.groupSetting.groupMember.isDefaultProfile) {
                    layout.profileView.findViewById(R.id.tv_default).setVisibility(View.VISIBLE);
                    layout.profileView.findViewById(R.id.iv_profile).setVisibility(View.GONE);
                } else {
                    layout.profileView.findViewById(R.id.tv_default).setVisibility(View.GONE);
                    ImageView profileImage = (ImageView) layout.profileView.findViewById(R.id.iv_profile);
                    profileImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadProfile(result.groupSetting.groupMember.getAppropriateThumbnailUrl(), profileImage);
                }
                GroupModel cachedGroup = GroupCache.getInstance().getGroup(result.groupSetting.id);
                // A date is shown only for a cached group that is disposable. In every other case
                // the date view is hidden.
                if (cachedGroup != null && cachedGroup.isDisposableGroup()) {
                    layout.pungDateView.setVisibility(View.VISIBLE);
                    // one millisecond before deactivation, so the last active day is shown
                    String date = DateUtils.formatDateTime(layout.rootView.getContext(), cachedGroup.deactivatedAt.getTime() - 1L,
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
                    String text = layout.rootView.getContext().getString(R.string.format_group_setting_pung_date, date);
                    layout.pungDateView.setText(text);
                } else {
                    layout.pungDateView.setVisibility(View.GONE);
                }

                if (response.taskName == TaskType.GET_GROUP_SETTING) {
                    layout.setContentVisibleAnimated(true);
                }
                break;

            case TaskType.DELETE_GROUP:
                // After deletion, the group list is told to refresh and then opened.
                EventBus.getDefault().post(UIEvent.newEvent(UiEventType.GROUP_LIST_REFRESH));
                startActivity(GroupListActivity.createIntent(hostActivity));
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent error) {
        getBaseActivity().refreshScreen();
        // If the host activity matches the error, this returns false and leaves the view
        // unchanged. Otherwise a failed settings load shows the error view and this returns true.
        if (host.matches(error.throwable)) {
            return false;
        } else {
            switch (error.taskName) {
                case TaskType.GET_GROUP_SETTING:
                    layout.showError();
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    @Override
    public final void onDialogResult(DialogResult tag) {
        switch (tag.code) {
            case DialogHelper.DialogType.CONFIRM_HOST_LEAVE_GROUP:
                startChangeHostActivity();
                break;

            case DialogHelper.DialogType.CONFIRM_GO_TO_NOTIFICATION_SETTING:
                startActivity(new Intent(hostActivity, NotificationSettingActivity.class));
                break;

            case DialogHelper.DialogType.CONFIRM_DELETE_GROUP:
                // Shows progress before the request and refreshes the screen in onFinally on
                // success or failure. Success is handled by the DELETE_GROUP branch of
                // onTaskSuccess.
                new AbstractTask<Object>(this, TaskType.DELETE_GROUP) {
                    @Override
                    public Object execute() throws Throwable {
                        return GroupApi.deleteGroup(group.id);
                    }

                    @Override
                    protected void onPreExecute() throws Exception {
                        getBaseActivity().showProgress();
                    }

                    @Override
                    protected void onFinally() throws RuntimeException {
                        getBaseActivity().refreshScreen();
                    }
                }.start();
                break;

            default:
                break;
        }
    }

    /**
     * greenrobot EventBus calls methods with this name on the main thread for registered
     * subscribers.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(UIEvent event) {
        if (event.uiEventName == UiEventType.GROUP_MAIN_TAB_RESELECTED) {
            if (GroupMainActivity.GroupMainSource.SETTING == event.result) {
                // Scrolls back by the current offset, so a scrollY of 480 gives scrollBy(0, -480)
                // and returns to the top.
                ScrollView scrollView = (ScrollView) layout.findView(R.id.content_view);
                scrollView.scrollBy(0, -scrollView.getScrollY());
            }
        } else if (event.uiEventName == UiEventType.GROUP_MEMBER_ME_EDITED) {
            // Undoes the reload suppression set by onProfileClick, so the edited profile is
            // fetched on the next resume.
            reloadOnResume = true;
        }
    }

}
