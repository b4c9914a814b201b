/*
 * Opens a group from a link: the group id comes from the first path segment of the incoming URI, a
 * RecommendGroupLoadTask fetches the group under GET_GROUP, and onTaskSuccess picks the next
 * screen from the loaded GroupModel. That screen is the group's own view URI, a read-only activity
 * list, or one of two join screens. This activity then finishes in every success branch, so it
 * acts only as a router.
 */
package com.kakao.group.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.kakao.group.deeplink.GroupUriHandler;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.activity.popup.JoinGroupActivity;

import java.util.List;

public class RecommendGroupReceiveActivity extends BaseActivity2 {

    /**
     * Package-private so RecommendGroupLoadTask can read it when the task executes; it must be set
     * before task.start() in onCreate.
     */
    int groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Uri data = intent.getData();
        List<String> segments = data.getPathSegments();
        // Only the first segment is used, so a path of "/123/extra" yields 123; a non-numeric
        // segment makes parseInt throw NumberFormatException here.
        groupId = Integer.parseInt(segments.get(0));

        // The activity is passed twice, as the owner whose groupId is read and as the ScreenNamed
        // the result event is tied to.
        RecommendGroupLoadTask task = new RecommendGroupLoadTask(this, this, TaskType.GET_GROUP);

        task.start();
    }

    @Override
    public boolean onTaskSuccess(final TaskSuccessEvent event) {
        switch (event.taskName) {
            case TaskType.GET_GROUP: {

                refreshScreen();

                // The result of GET_GROUP is the value GroupApi.getGroup returned in the task.
                GroupModel group = (GroupModel) event.result;

                Intent intent;
                // This branch finishes this activity itself and breaks out before the shared
                // finish() used by the other three branches.
                if (group.viewer != null) {
                    // A non-null viewer is the only branch that opens the group itself, through
                    // the URI built from its id and name.
                    intent = new Intent(Intent.ACTION_VIEW, GroupUriHandler.buildUri(group.id, group.name));
                    startActivity(intent);
                    finish();
                    break;
                }
                else if (group.isNonMemberActivityRead()) {
                    intent = ReadOnlyActivityListActivity.createIntent(this, group);
                    startActivity(intent);
                }
                else if (group.isApplication()) {
                    // Application groups go to the apply screen and non-read-only groups without a
                    // viewer to the group-type join screen; both add "reset_stack" set to true.
                    intent = JoinGroupActivity.createApplyIntent(activity, group.id).putExtra("reset_stack", true);
                    startActivity(intent);
                }
                else {
                    intent = JoinGroupActivity.createGroupTypeIntent(activity, group.id).putExtra("reset_stack", true);
                    startActivity(intent);
                }

                finish();

                break;
            }
        }

        // Returns false for every task, including GET_GROUP.
        return false;
    }

    @Override
    public boolean onTaskFailed(TaskFailEvent event) {
        switch (event.taskName) {
            case TaskType.GET_GROUP:
                refreshScreen();

                break;
        }

        // Failures only clear the progress state here; the base class's handling decides the
        // return value.
        return super.onTaskFailed(event);
    }
}
