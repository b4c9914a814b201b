/*
 * Shows the user's default profile header and a list of per-group profiles, loaded with
 * PushRegistrationClient.fetch under GET_GROUP_SETTINGS. The needsReload flag limits loading to
 * the first resume and to the resume after the default-profile editor returns RESULT_OK; a
 * group-profile edit only redraws the data already held. onTaskSuccess fills the header and swaps
 * the adapter's groups, and onTaskFailed only hides the loading view. Taps from
 * GroupProfileSettingLayout open one of two editors for a result, each under its own request code.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.io.api.PushRegistrationClient;
import com.kakao.group.io.dto.GroupSettingsWithUserResponse;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.GroupSettingModel;
import com.kakao.group.model.UserModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.activity.popup.EditGroupProfileActivity;
import com.kakao.group.ui.layout.GroupProfileSettingLayout;
import com.kakao.group.ui.layout.ProfileClickListener;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.ImageLoader;

import java.util.List;

@Tagged("ProfileSetting")
public class SettingProfileListActivity extends BaseActivity2 implements GroupProfileSettingLayout.GroupSettingListener {
    /**
     * The two distinct codes let onActivityResult tell a group-profile edit from a default-profile
     * edit.
     */
    private static final int REQUEST_CODE_FOR_ENTER_EDIT_GROUP_PROFILE = 10101;
    private static final int REQUEST_CODE_ENTER_EDITDEFAULT_PROFILE_ISNEWUSERDATA = 10102;

    private GroupProfileSettingLayout layout;
    /**
     * Starts true so the first onResume loads. It is cleared as soon as the fetch starts, not when
     * it ends, so a later resume starts no new fetch until a default-profile edit sets it again.
     */
    private boolean needsReload = true;

    /**
     * Builds the plain intent that opens this screen; it needs no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SettingProfileListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsManager.trackScreen(ResourceKeys.PROFILE_SETTING);
        layout = new GroupProfileSettingLayout(this, this);
        setContentView(layout.rootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsReload) {
            layout.showLoading();
            new AbstractTask(this, TaskType.GET_GROUP_SETTINGS) {
                @Override
                public final Object execute() throws Throwable {
                    return PushRegistrationClient.fetch();
                }
            }.start();
            needsReload = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Android delivers this before onResume, so setting needsReload here makes the following
        // onResume fetch everything again.
        if (requestCode == REQUEST_CODE_FOR_ENTER_EDIT_GROUP_PROFILE && resultCode == RESULT_OK) {
            layout.adapter.notifyDataSetChanged(); // 그룹 프로필 정보를 바꾸고 왔으므로, 이 화면에서 보이는 정보를 업데이트한다.
        } else if (requestCode == REQUEST_CODE_ENTER_EDITDEFAULT_PROFILE_ISNEWUSERDATA && resultCode == RESULT_OK) {
            needsReload = true;
        } else {
            // Other request codes, and any non-OK result from either editor, go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            case TaskType.GET_GROUP_SETTINGS: {
                GroupSettingsWithUserResponse registrationResponse = (GroupSettingsWithUserResponse) event.result;
                GroupProfileSettingLayout settingLayout = layout;
                UserModel me = registrationResponse.me;
                List<GroupSettingModel> groupSettings = registrationResponse.groupSettings;
                GroupProfileSettingLayout.ProfileHeader header = settingLayout.profileHeader;
                // False when CollectionUtils.isEmpty reports the list empty, which selects the
                // no-group panel below.
                boolean hasGroups = !CollectionUtils.isEmpty(groupSettings);
                ImageLoader.loadProfile(me.getAppropriateThumbnailUrl(), header.thumbnail);
                // The header click handler is replaced on each load so it carries the user from
                // the latest response.
                header.findView(R.id.vg_user_profile).setOnClickListener(
                        new ProfileClickListener(header, me));
                // 가입한 그룹이 있을 때만 그룹 목록 영역을 보여준다.
                if (hasGroups) {
                    header.findView(R.id.vg_no_group).setVisibility(View.GONE);
                    header.findView(R.id.vg_has_group).setVisibility(View.VISIBLE);
                } else {
                    header.findView(R.id.vg_no_group).setVisibility(View.VISIBLE);
                    header.findView(R.id.vg_has_group).setVisibility(View.GONE);
                }
                // A null list leaves the adapter's previous groups in place.
                if (groupSettings != null) {
                    settingLayout.adapter.groups = groupSettings;
                    settingLayout.adapter.notifyDataSetChanged();
                }
                // The showLoading call from onResume is paired with toggleLoadingView(true) here
                // and with hideLoadingView in onTaskFailed.
                layout.toggleLoadingView(true);
                break;
            }
            default:
                break;
        }

        // Unlike SettingMainActivity, both task callbacks here pass the event on to the base class
        // after handling it.
        return super.onTaskSuccess(event);
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        switch (event.taskName) {
            case TaskType.GET_GROUP_SETTINGS:
                layout.hideLoadingView();
                break;
        }

        return super.onTaskFailed(event);
    }

    @Override
    public final void onGroupSelected(GroupModel group, GroupMemberModel member) {
        // Opened for a result, so a RESULT_OK return redraws the list in onActivityResult without
        // a new fetch.
        startActivityForResult(EditGroupProfileActivity.createIntent(this, group, member), REQUEST_CODE_FOR_ENTER_EDIT_GROUP_PROFILE);
        AnalyticsManager.trackEvent(ResourceKeys.PROFILE_SETTING, ResourceKeys.EDIT_GROUP_PROFILE);
    }

    @Override
    public final void onDefaultProfileSelected(UserModel myUser) {
        // A RESULT_OK return from this editor sets needsReload, so the whole screen is fetched
        // again on the next resume.
        startActivityForResult(
                EditDefaultProfileActivity.createIntent(this, myUser),
                REQUEST_CODE_ENTER_EDITDEFAULT_PROFILE_ISNEWUSERDATA);
        AnalyticsManager.trackEvent(ResourceKeys.PROFILE_SETTING, ResourceKeys.EDIT_DEFAULT_PROFILE);
    }
}
