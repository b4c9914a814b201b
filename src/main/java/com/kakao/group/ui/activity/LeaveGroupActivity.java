/*
 * Confirms and carries out leaving a group whose id and name arrive as intent extras. The layout's
 * leave action opens a confirmation dialog; confirming runs the delete request, and success posts
 * a group-list refresh, reopens the group list and closes. A specific 403 failure opens a second
 * dialog instead. Confirming that one returns result code 300 to the caller and closes. A
 * GO_TO_CHAT_ROOM result is sent on as an enter-chat-room broadcast.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.R;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.GoToChatRoomModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.LeaveGroupLayout;
import com.kakao.group.ui.layout.LeaveGroupLayout.LeaveGroupListener;

import de.greenrobot.event.EventBus;

public class LeaveGroupActivity extends BaseActivity2 implements LeaveGroupListener {

    private LeaveGroupLayout leaveLayout;

    /**
     * forDialect is stored as group_type and read back as the layout's boolean, which defaults to
     * true.
     */
    public static Intent newIntent(Context context, int groupId, String groupName, boolean forDialect) {
        return new Intent(context, LeaveGroupActivity.class).
                putExtra("group_id", groupId).
                putExtra("group_name", groupName).
                putExtra("group_type", forDialect);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        leaveLayout = new LeaveGroupLayout(this, getIntent().getStringExtra("group_name"),
                getIntent().getBooleanExtra("group_type", true));
        leaveLayout.listener = this;
        setContentView(leaveLayout.rootView);
    }

    @Override
    public void onLeave() {
        // No payload is needed; onDialogResult acts on the dialog code alone.
        DialogHelper.showDialog(this, DialogHelper.DialogType.CONFIRM_LEAVE_GROUP, R.string.msg_for_confirm_leave_group, null);
    }

    @Override
    public boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            case TaskType.GO_TO_CHAT_ROOM: {
                Intent intent = new Intent("com.kakao.talk.intent.action.ENTER_CHAT_ROOM");
                // The chat room id from the task result is sent as chatId.
                intent.putExtra("chatId", ((GoToChatRoomModel) event.result).chatroomId);
                // Only receivers that hold this permission get the broadcast.
                sendBroadcast(intent, "com.kakao.talk.permission.RECEIVE_NOTIFICATION");
                refreshScreen();
                break;
            }
            case TaskType.LEAVE_GROUP: {
                EventBus.getDefault().post(UIEvent.newEvent(UiEventType.GROUP_LIST_REFRESH));
                // Reopens the group list from the application context after a successful leave.
                startActivity(GroupListActivity.createIntent(getApplicationContext()));
                finish();
                break;
            }
        }
        return false;
    }

    @Override
    public boolean onTaskFailed(TaskFailEvent event) {
        switch (event.taskName) {
            case TaskType.GO_TO_CHAT_ROOM: {
                refreshScreen();
                break;
            }
            case TaskType.LEAVE_GROUP: {
                refreshScreen();
                // The cast assumes every LEAVE_GROUP failure is a StatusError.
                StatusError throwable = (StatusError) event.throwable;
                // Only a 403 carrying this extra code switches to the host confirmation; other
                // failures break out and return true.
                if (throwable.statusCode == 403 &&
                        throwable.getIntExtra() == -4034) {
                    DialogHelper.showDialog(this, DialogHelper.DialogType.CONFIRM_HOST_LEAVE_GROUP, R.string.msg_for_confirm_host_leave_group, null);
                    return false;
                }
                break;
            }
        }
        return true;
    }

    @Override
    public void onDialogResult(DialogResult dialogResult) {
        switch (dialogResult.code) {
            case DialogHelper.DialogType.CONFIRM_LEAVE_GROUP: {
                new AbstractTask(this, TaskType.LEAVE_GROUP) {
                    @Override
                    public Object execute() throws Throwable {
                        // Leaving uses deleteGroup with the id from the intent, or 0 if the extra
                        // is absent.
                        return GroupApi.deleteGroup(getIntent().getIntExtra("group_id", 0));
                    }

                    @Override
                    protected void onPreExecute() throws Exception {
                        super.onPreExecute();
                        showProgress();
                    }
                }.start();
                break;
            }
            case DialogHelper.DialogType.CONFIRM_HOST_LEAVE_GROUP: {
                // The caller receives 300 as the result code for the host case.
                setResult(300);
                finish();
                break;
            }
        }
    }

}
