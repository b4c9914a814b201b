/*
 * Edits a group's description. The current text is loaded into the edit field. A submission from
 * GroupDescriptionView sends a PUT to the group path with the new description and caches the group
 * the server returns. On success that group is returned with RESULT_OK and the activity finishes.
 * On failure the screen is refreshed and the activity stays open.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.task.AbstractTask;
import com.kakao.group.io.task.TaskType;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.GroupDescriptionView;
import com.kakao.group.util.CollectionUtils;

import org.parceler.Parcels;

public class GroupDescriptionSettingActivity extends BaseActivity2 implements GroupDescriptionView.DescriptionSubmitListener {
    GroupModel group;
    private GroupDescriptionView contentLayout;

    public static Intent createIntent(Context context, GroupModel groupModel) {
        Intent intent = new Intent(context, GroupDescriptionSettingActivity.class);
        intent.putExtra("group", Parcels.wrap(groupModel));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        group = Parcels.unwrap(getIntent().getParcelableExtra("group"));
        contentLayout = new GroupDescriptionView(this, this);
        GroupDescriptionView layout = contentLayout;
        // The view receives the group model as well as the text placed in its field.
        layout.group = group;
        // An empty or null description leaves the field empty, and the cursor move below is
        // skipped.
        layout.descriptionEdit.setText(group.description);
        if (!TextUtils.isEmpty(group.description)) {
            // Put the cursor at the end of the existing text.
            layout.descriptionEdit.setSelection(layout.descriptionEdit.length());
        }

        setContentView(contentLayout.rootView);
    }

    @Override
    public final void onDescriptionSubmitted(final String submitted) {
        new AbstractTask(this, TaskType.UPDATE_GROUP) {
            @Override
            public final Object execute() throws Throwable {
                int groupId = group.id;
                String path = UrlBuilder.joinPath(EncodedConstants.GROUPS_PATH, groupId);
                CollectionUtils.ListBuilder<HttpRequests.RequestParam> params = new CollectionUtils.ListBuilder<>();
                params.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_DESCRIPTION, submitted));
                // The response body is the updated group. It is stored in GroupCache before
                // becoming the task result that onTaskSuccess hands back.
                GroupModel groupModel = HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.PUT, UrlBuilder.buildApiUrl(path), params.items, GroupModel.class)).body;
                GroupCache.getInstance().putGroup(groupModel, true);
                return groupModel;
            }

            @Override
            protected final void onPreExecute() throws Exception {
                showProgress();
            }
        }.start();
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            case TaskType.UPDATE_GROUP: {
                refreshScreen();
                Intent intent = new Intent();
                // The caller receives the server's copy of the group rather than the locally held
                // model.
                intent.putExtra("group", Parcels.wrap((GroupModel) event.result));
                setResult(RESULT_OK, intent);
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
            case TaskType.UPDATE_GROUP:
                refreshScreen();
                break;
            default:
                break;
        }
        return true;
    }
}
