/*
 * Opens a category's group list from a URI. The first path segment is parsed as the category id
 * and that category's group settings are fetched in a background task. On success,
 * CategoryNavigator opens the returned category and this activity finishes. On failure the screen
 * is refreshed and the base class handler decides the return value.
 */
package com.kakao.group.ui.activity;

import android.net.Uri;
import android.os.Bundle;

import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.task.AbstractTask;
import com.kakao.group.io.task.TaskType;
import com.kakao.group.model.CategoryGroupListModel;
import com.kakao.group.ui.CategoryNavigator;
import com.kakao.group.ui.activity.base.BaseActivity2;

import java.util.List;

public class GroupCategoriesUriActivity extends BaseActivity2 {
    int categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri data = getIntent().getData();
        List<String> pathSegments = data.getPathSegments();
        // The first path segment must be an integer; for example, a path "/12" gives categoryId
        // 12.
        categoryId = Integer.parseInt(pathSegments.get(0));

        new AbstractTask(this, TaskType.GET_GROUP_SETTINGS) {
            @Override
            public final Object execute() throws Throwable {
                return GroupApi.getGroupSettings(categoryId);
            }

            @Override
            protected final void onPreExecute() throws Exception {
                // Both result handlers call refreshScreen after this progress display.
                showProgress();
            }
        }.start();
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            case TaskType.GET_GROUP_SETTINGS: {
                refreshScreen();
                CategoryGroupListModel groupListModel = (CategoryGroupListModel) event.result;
                CategoryNavigator.open(this, groupListModel.groupCategory);
                finish();
                break;
            }
            default:
                break;
        }
        return false;
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        switch (event.taskName) {
            case TaskType.GET_GROUP_SETTINGS:
                refreshScreen();
                break;
            default:
                break;
        }
        return super.onTaskFailed(event);
    }
}
