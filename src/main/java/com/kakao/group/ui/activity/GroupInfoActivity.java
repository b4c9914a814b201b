package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.R;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.activity.popup.GroupMemberProfileActivity;
import com.kakao.group.ui.layout.GroupInfoView;
import com.kakao.group.util.IntentUtils;

import org.parceler.Parcels;

/**
 * Read-only information card of one group, opened from its settings tab.
 */
public class GroupInfoActivity extends BaseActivity2 implements GroupInfoView.GroupInfoListener {

    GroupModel group;
    private GroupInfoView layout;

    public static Intent createIntent(Context context, GroupModel group) {
        return new Intent(context, GroupInfoActivity.class).putExtra("group", Parcels.wrap(group));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = Parcels.unwrap(getIntent().getParcelableExtra("group"));
        layout = new GroupInfoView(this, this);
        setContentView(layout.rootView);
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
        switch (event.taskName) {
            case TaskType.GET_GROUP:
                group = (GroupModel) event.result;
                layout.bindGroup(group);
                break;
            case TaskType.UPDATE_GROUP_ORDER:
                refreshScreen();
                group.ordered = (Boolean) event.result;
                layout.bindGroup(group);
                break;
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            group = Parcels.unwrap(data.getParcelableExtra("group"));
            layout.bindGroup(group);
        }
    }

    @Override
    public void onShortcutClicked() {
        sendBroadcast(IntentUtils.createShortcutIntent(this, group));
    }

    @Override
    public void onUrlClicked() {
        SendUrlActivity.start(this, getString(R.string.group_url_prefix) + group.uri);
    }

    @Override
    public void onEditClicked() {
        startActivityForResult(EditGroupSettingActivity.createIntent(this, group), 100);
    }

    @Override
    public void onHostClicked() {
        if (group.host != null) {
            GroupMemberProfileActivity.launch(this, group.host);
        }
    }

    @Override
    public void onFavoriteClicked() {
        showProgress();
        new GroupOrderUpdateTask(this, TaskType.UPDATE_GROUP_ORDER, !group.ordered, group.id).start();
    }
}
