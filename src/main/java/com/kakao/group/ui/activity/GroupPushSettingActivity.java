package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.kakao.group.R;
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
import com.kakao.group.util.CollectionUtils;

/**
 * Push levels of one group: for new posts and for comments. Each choice is sent at once.
 */
public class GroupPushSettingActivity extends BaseActivity2 implements RadioGroup.OnCheckedChangeListener {

    private int groupId;
    private int activityPushState;
    private int commentPushState;
    private RadioGroup activityGroup;
    private RadioGroup commentGroup;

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
        setContentView(R.layout.layout_group_push_setting);
        activityGroup = (RadioGroup) findViewById(R.id.rg_activity_push);
        commentGroup = (RadioGroup) findViewById(R.id.rg_comment_push);
        showStates();
        activityGroup.setOnCheckedChangeListener(this);
        commentGroup.setOnCheckedChangeListener(this);
    }

    private void showStates() {
        switch (activityPushState) {
            case GroupSettingModel.ACTIVITY_PUSH_OFF:
                activityGroup.check(R.id.rb_activity_push_off);
                break;
            case GroupSettingModel.ACTIVITY_PUSH_NOTICE_MENTIONED_ON:
                activityGroup.check(R.id.rb_activity_push_related);
                break;
            default:
                activityGroup.check(R.id.rb_activity_push_all);
                break;
        }
        switch (commentPushState) {
            case GroupSettingModel.COMMENT_PUSH_OFF:
                commentGroup.check(R.id.rb_comment_push_off);
                break;
            case GroupSettingModel.COMMENT_PUSH_RELATED_ON:
                commentGroup.check(R.id.rb_comment_push_related);
                break;
            default:
                commentGroup.check(R.id.rb_comment_push_all);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        final int activityState;
        final int commentState;
        if (group == activityGroup) {
            activityState = checkedId == R.id.rb_activity_push_off ? GroupSettingModel.ACTIVITY_PUSH_OFF
                    : checkedId == R.id.rb_activity_push_related ? GroupSettingModel.ACTIVITY_PUSH_NOTICE_MENTIONED_ON
                    : GroupSettingModel.ACTIVITY_PUSH_ALL_ON;
            commentState = commentPushState;
        } else {
            activityState = activityPushState;
            commentState = checkedId == R.id.rb_comment_push_off ? GroupSettingModel.COMMENT_PUSH_OFF
                    : checkedId == R.id.rb_comment_push_related ? GroupSettingModel.COMMENT_PUSH_RELATED_ON
                    : GroupSettingModel.COMMENT_PUSH_ALL_ON;
        }
        if (activityState == activityPushState && commentState == commentPushState) {
            return;
        }
        showProgress();
        new AbstractTask<GroupSettingModel>(this, TaskType.UPDATE_SETTING) {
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
        if (event.taskName == TaskType.UPDATE_SETTING) {
            refreshScreen();
            GroupSettingModel setting = (GroupSettingModel) event.result;
            activityPushState = setting.groupPushOn;
            commentPushState = setting.groupCommentPushOn;
            setResult(RESULT_OK);
        }
        return false;
    }

    /**
     * A change the server did not take is undone on screen.
     */
    @Override
    public boolean onTaskFailed(TaskFailEvent event) {
        if (event.taskName == TaskType.UPDATE_SETTING) {
            refreshScreen();
            activityGroup.setOnCheckedChangeListener(null);
            commentGroup.setOnCheckedChangeListener(null);
            showStates();
            activityGroup.setOnCheckedChangeListener(this);
            commentGroup.setOnCheckedChangeListener(this);
        }
        return super.onTaskFailed(event);
    }
}
