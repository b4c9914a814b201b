package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.model.GroupSettingModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.NotificationSettingLayout;
import com.kakao.group.util.CollectionUtils;

/**
 * Push levels of one group, for new posts and for comments, in a NotificationSettingLayout. Each
 * choice is sent at once.
 */
public class GroupPushSettingActivity extends BaseActivity2 implements NotificationSettingLayout.OnNotificationOptionListener {

    private int groupId;
    private int activityPushState;
    private int commentPushState;
    private NotificationSettingLayout layout;

    public static Intent createIntent(Context context, int groupId, String title, int activityPushState, int commentPushState) {
        return new Intent(context, GroupPushSettingActivity.class)
                .putExtra("group_id", groupId)
                .putExtra("title", title)
                .putExtra("activity_push_state", activityPushState)
                .putExtra("comment_push_state", commentPushState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getIntExtra("group_id", 0);
        setTitle(getIntent().getStringExtra("title"));
        activityPushState = getIntent().getIntExtra("activity_push_state", GroupSettingModel.ACTIVITY_PUSH_ALL_ON);
        commentPushState = getIntent().getIntExtra("comment_push_state", GroupSettingModel.COMMENT_PUSH_ALL_ON);
        layout = new NotificationSettingLayout(this, this);
        setContentView(layout.rootView);
        showStates();
    }

    /**
     * Checks the rows of the current states: posts all/related/off at 1..3, comments at 0..2.
     */
    private void showStates() {
        int activityRow = activityPushState == GroupSettingModel.ACTIVITY_PUSH_OFF ? 3
                : activityPushState == GroupSettingModel.ACTIVITY_PUSH_NOTICE_MENTIONED_ON ? 2 : 1;
        int commentRow = commentPushState == GroupSettingModel.COMMENT_PUSH_OFF ? 2
                : commentPushState == GroupSettingModel.COMMENT_PUSH_RELATED_ON ? 1 : 0;
        for (int i = 1; i < layout.groupOptions.size(); i++) {
            layout.groupOptions.get(i).setChecked(i == activityRow);
        }
        for (int i = 0; i < layout.commentOptions.size(); i++) {
            layout.commentOptions.get(i).setChecked(i == commentRow);
        }
        layout.adapter.notifyDataSetChanged();
    }

    @Override
    public void onNotificationOptionSelected(final int activityState, final int commentState, int dirtyOption) {
        if (activityState == activityPushState && commentState == commentPushState) {
            return;
        }
        showProgress();
        new AbstractTask<GroupSettingModel>(this, dirtyOption) {
            @Override
            public GroupSettingModel execute() throws Throwable {
                String path = UrlBuilder.joinPath(EncodedConstants.GROUPS_PATH, groupId, EncodedConstants.GROUP_SETTING_PATH);
                return HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.PUT, UrlBuilder.buildApiUrl(path),
                        CollectionUtils.ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_GROUP_PUSH_ON, activityState))
                                .add(new HttpRequests.RequestParam(EncodedConstants.PARAM_GROUP_COMMENT_PUSH_ON, commentState)).items,
                        GroupSettingModel.class)).body;
            }
        }.start();
    }

    @Override
    public boolean onTaskSuccess(TaskSuccessEvent event) {
        if (event.taskName == TaskType.UPDATE_ACTIVITY_NOTIFICATION || event.taskName == TaskType.UPDATE_COMMENT_NOTIFICATION) {
            refreshScreen();
            GroupSettingModel setting = (GroupSettingModel) event.result;
            activityPushState = setting.groupPushOn;
            commentPushState = setting.groupCommentPushOn;
            showStates();
            setResult(RESULT_OK);
        }
        return false;
    }

    /**
     * A change the server did not take was never checked on screen.
     */
    @Override
    public boolean onTaskFailed(TaskFailEvent event) {
        if (event.taskName == TaskType.UPDATE_ACTIVITY_NOTIFICATION || event.taskName == TaskType.UPDATE_COMMENT_NOTIFICATION) {
            refreshScreen();
        }
        return super.onTaskFailed(event);
    }
}
