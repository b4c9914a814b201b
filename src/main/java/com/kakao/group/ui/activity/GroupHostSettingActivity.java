package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.GroupHostSettingView;

import org.parceler.Parcels;

/**
 * The host's settings of one group; each row opens the screen that changes that setting.
 */
public class GroupHostSettingActivity extends BaseActivity2 implements View.OnClickListener {

    private static final int[] ROWS = {R.id.vg_edit_group, R.id.vg_group_description, R.id.vg_group_url,
            R.id.vg_group_public, R.id.vg_public_group_read_setting, R.id.vg_group_category, R.id.vg_group_chat,
            R.id.vg_group_member_limit, R.id.vg_member_birthday_setting, R.id.vg_member_permission_setting,
            R.id.vg_member_kick_management, R.id.vg_suboperator_appoint};

    GroupModel group;
    private GroupHostSettingView layout;

    public static Intent createIntent(Context context, GroupModel group) {
        return new Intent(context, GroupHostSettingActivity.class).putExtra("group", Parcels.wrap(group));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_group_host_setting);
        group = Parcels.unwrap(getIntent().getParcelableExtra("group"));
        layout = new GroupHostSettingView(this, group);
        setContentView(layout.rootView);
        for (int id : ROWS) {
            layout.findView(id).setOnClickListener(this);
        }
        loadGroup();
    }

    /**
     * The settings tab passes only the group's id and name, so the whole group is fetched.
     */
    private void loadGroup() {
        layout.showLoading();
        final int groupId = group.id;
        new AbstractTask<GroupModel>(this, TaskType.GET_GROUP) {
            @Override
            public GroupModel execute() throws Throwable {
                return GroupApi.getGroup(groupId);
            }
        }.start();
    }

    @Override
    public boolean onTaskSuccess(TaskSuccessEvent event) {
        if (event.taskName == TaskType.GET_GROUP) {
            group = (GroupModel) event.result;
            layout.bindGroup(group);
            layout.setContentVisibleAnimated(false);
        }
        return false;
    }

    @Override
    public boolean onTaskFailed(TaskFailEvent event) {
        if (event.taskName == TaskType.GET_GROUP) {
            layout.showError();
        }
        return super.onTaskFailed(event);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.vg_edit_group:
                intent = EditGroupSettingActivity.createIntent(this, group);
                break;
            case R.id.vg_group_description:
                intent = GroupDescriptionSettingActivity.createIntent(this, group);
                break;
            case R.id.vg_group_url:
                intent = GroupUrlSettingActivity.createIntent(this, group);
                break;
            case R.id.vg_group_public:
                intent = GroupPublicSettingActivity.createIntent(this, group);
                break;
            case R.id.vg_public_group_read_setting:
                intent = PublicGroupSettingActivity.createIntent(this, group);
                break;
            case R.id.vg_group_category:
                intent = GroupCategoryListActivity.createIntent(this, group);
                break;
            case R.id.vg_group_chat:
                intent = GroupChatSettingActivity.createIntent(this, group);
                break;
            case R.id.vg_group_member_limit:
                intent = GroupMemberLimitSettingActivity.createIntent(this, group);
                break;
            case R.id.vg_member_birthday_setting:
                intent = MemberBirthdayDisplaySettingActivity.createIntent(this, group);
                break;
            case R.id.vg_member_permission_setting:
                intent = MemberPermissionSettingMenuActivity.createIntent(this, group);
                break;
            case R.id.vg_member_kick_management:
                intent = MemberKickManagementActivity.createKickIntent(this, group);
                break;
            case R.id.vg_suboperator_appoint:
                intent = GroupMemberListActivity.createIntent(this, group.id,
                        GroupMemberListActivity.MemberListType.MEMBER_LIST_FOR_SUBOPERATOR_APPOINT);
                break;
            default:
                return;
        }
        startActivityForResult(intent, 100);
    }

    /**
     * A setting screen that returns the changed group rebinds the rows at once; any other change
     * is read back from the server.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 100 || resultCode != RESULT_OK) {
            return;
        }
        if (data != null && data.hasExtra("group")) {
            group = Parcels.unwrap(data.getParcelableExtra("group"));
            layout.bindGroup(group);
        } else {
            loadGroup();
        }
    }
}
