/*
 * Lets the user change a group's URL and sends the new value only after a confirm dialog. The
 * group arrives through the launch intent, and the entered uri passes from onUrlConfirmed into the
 * dialog payload, then through onDialogResult to setGroupUri. setGroupUri's background task PUTs
 * the uri to the server, stores the returned group in GroupCache and hands it to onTaskSuccess. On
 * success the updated group goes back to the caller under the extra "group" and the screen closes.
 * On failure the screen only refreshes and stays open.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.GroupUrlSettingLayout;
import com.kakao.group.util.CollectionUtils;

import org.parceler.Parcels;

/**
 * 그룹 URL 설정 Activity.
 */
public class GroupUrlSettingActivity extends BaseActivity2 implements GroupUrlSettingLayout.UrlSettingListener {
    /**
     * 해당 그룹 모델
     */
    GroupModel group;
    /**
     * 레이아웃
     */
    private GroupUrlSettingLayout layout;

    /**
     * The group is wrapped with Parceler under the key "group", the same key onCreate unwraps.
     * onCreate reads group.uri directly, so the activity should be started with this intent.
     */
    public static Intent createIntent(final Context context, final GroupModel groupModel) {
        Intent intent = new Intent(context, GroupUrlSettingActivity.class);
        intent.putExtra("group", Parcels.wrap(groupModel));
        return intent;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both this field and the layout use this group object, and setGroupUri later reads its
        // id.
        group = Parcels.unwrap(getIntent().getParcelableExtra("group"));

        layout = new GroupUrlSettingLayout(this, this);
        layout.group = group;
        layout.urlEditText.setText(group.uri);
        // Moves the cursor to the end of a prefilled URL, e.g. for "abc" the selection goes to 3.
        // An empty URL keeps the default position.
        if (!TextUtils.isEmpty(group.uri)) {
            layout.urlEditText.setSelection(layout.urlEditText.length());
        }
        setContentView(layout.rootView);
    }

    @Override
    public final void onUrlConfirmed(final String uri) {
        // The entered uri is carried as the dialog payload and comes back as tag.payload in
        // onDialogResult. Nothing is sent until the user confirms.
        DialogHelper.showDialog(this, DialogHelper.DialogType.GROUP_URL_SETTING, R.string.msg_for_confirm_group_url_setting, android
                .R.string.ok, android.R.string.cancel, uri);
    }

    @Override
    public final void onDialogResult(final DialogResult tag) {
        switch (tag.code) {
            case DialogHelper.DialogType.GROUP_URL_SETTING:
                // The payload is the uri string that onUrlConfirmed attached to the dialog.
                // Dialogs with any other code are ignored.
                setGroupUri((String)tag.payload);
                break;
            default:
                break;
        }
    }

    @Override public final boolean onTaskSuccess(final TaskSuccessEvent event) {
        switch (event.taskName) {
           case TaskType.UPDATE_GROUP_URL:
                refreshScreen();
                // The result is the GroupModel returned by the task's execute, which is the
                // server's response. This local shadows the group field.
                final GroupModel group = (GroupModel)event.result;
                // The updated group goes back under the same "group" key that createIntent uses.
                // This lets the caller read it the same way.
                setResult(RESULT_OK, new Intent().putExtra("group", Parcels.wrap(group)));
                finish();
                break;
        }
        return false;
    }

    @Override
    public final boolean onTaskFailed(final TaskFailEvent event) {
        switch (event.taskName) {
            case TaskType.UPDATE_GROUP_URL:
                // Only the screen is refreshed, so the entered URL stays and the user can confirm
                // again.
                refreshScreen();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 그룹의 URL 을 설정한다.
     *
     * @param uri 그룹 URL
     */
    private void setGroupUri(final String uri) {
        // The task is tagged UPDATE_GROUP_URL, so its success or failure arrives in onTaskSuccess
        // or onTaskFailed above.
        new AbstractTask(this, TaskType.UPDATE_GROUP_URL) {

            @Override
            public final Object execute() throws Throwable {
                // The id comes from the activity's group field. The request path is that id joined
                // under GROUP_URI_PATH.
                final int id = GroupUrlSettingActivity.this.group.id;
                final String dynamicUrl = UrlBuilder.joinPath(EncodedConstants.GROUP_URI_PATH, id);
                final CollectionUtils.ListBuilder<HttpRequests.RequestParam> urlPath =
                        new CollectionUtils.ListBuilder<HttpRequests.RequestParam>();
                urlPath.add(new HttpRequests.RequestParam(EncodedConstants.URI_PARAM, uri));
                // The request is a PUT with the uri as its single form part, and its response is
                // parsed as a GroupModel.
                HttpRequest2 request = HttpRequest2.createWithParts(HttpRequest2.HttpMethod.PUT, UrlBuilder.buildApiUrl(dynamicUrl),
                        urlPath.items,
                        GroupModel.class);
                final GroupModel responseData = (GroupModel) HttpRequests.execute(request).result;
                // The cache is updated before the result is returned, so the cached group already
                // holds the new URL when onTaskSuccess runs.
                GroupCache.getInstance().putGroup(responseData, true);
                return responseData;
            }

            @Override
            protected final void onPreExecute() throws Exception {
                showProgress();
            }
        }.start();
    }
}
