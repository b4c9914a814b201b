/*
 * Lets the user switch a group between public and private. The current state comes from a
 * GroupModel passed in the intent, and a choice in PublicSettingLayout first asks for confirmation
 * in a dialog. The confirmed choice is sent as a PUT to the group's public path. The group the
 * server returns replaces the local copy, goes into GroupCache, sets the shown selection and is
 * handed back to the caller as the activity result.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.PublicSettingLayout;
import com.kakao.group.util.CollectionUtils;

import org.parceler.Parcels;

public class GroupPublicSettingActivity extends BaseActivity2 implements PublicSettingLayout.PublicSettingListener {

    /**
     * Starts as the intent's group and is replaced by the server's copy after each successful
     * update.
     */
    private GroupModel group;

    private PublicSettingLayout publicSettingLayout;

    public static Intent createIntent(Context context, GroupModel group) {
        Intent intent = new Intent(context, GroupPublicSettingActivity.class);
        // The group is wrapped with Parcels.wrap here and unwrapped with Parcels.unwrap in onCreate, so both ends
        // must stay in step.
        intent.putExtra("group", Parcels.wrap(group));
        return intent;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        this.group = (GroupModel) Parcels.unwrap(intent.getParcelableExtra("group"));
        this.publicSettingLayout = new PublicSettingLayout(this, this);
        // The initial selection mirrors the passed group's current state.
        if(this.group.isPublicGroup()) {
            this.publicSettingLayout.selectPublic();
        } else {
            this.publicSettingLayout.selectPrivate();
        }
        this.setContentView(this.publicSettingLayout.rootView);
    }

    private void requestPublicSetting(boolean isPublic) {
        (new AbstractTask(this, TaskType.UPDATE_GROUP_PUBLIC) {
            @Override
            public final Object execute() throws Throwable {
                // The id is read when the task executes, from whichever group is current then.
                int id = GroupPublicSettingActivity.this.group.id;
                // The group id fills the encoded public-path template, and buildApiUrl turns that
                // path into the full request URL.
                String path = UrlBuilder.format(EncodedConstants.GROUP_PUBLIC_PATH, Integer.valueOf(id));
                CollectionUtils.ListBuilder params = new CollectionUtils.ListBuilder<>();
                // The only request parameter is the public flag, for example true after
                // CONFIRM_PUBLIC is confirmed.
                params.add(new HttpRequests.Param(EncodedConstants.PARAM_PUBLIC, isPublic));
                GroupModel result = (GroupModel)HttpRequests.execute(HttpRequest2.create(HttpRequest2.HttpMethod.PUT,
                        UrlBuilder.buildApiUrl(path), params.items, GroupModel.class)).body;
                // The returned group is stored in GroupCache with the true flag inside the task
                // itself, before it is returned as the task result.
                GroupCache.getInstance().putGroup(result, true);
                return result;
            }

            @Override
            protected final void onPreExecute() throws Exception {
                // Progress shows before the request, and refreshScreen follows on both success and
                // failure.
                GroupPublicSettingActivity.this.showProgress();
            }
        }).start();
    }

    @Override
    public boolean onTaskSuccess(TaskSuccessEvent event) {
        if(event.taskName == TaskType.UPDATE_GROUP_PUBLIC) {
            this.group = (GroupModel)event.result;
            // The selection follows the server's answer, not the option the user tapped.
            if(this.group.isPublicGroup()) {
                this.publicSettingLayout.selectPublic();
            } else {
                this.publicSettingLayout.selectPrivate();
            }
            Intent rs = new Intent();
            rs.putExtra("group", Parcels.wrap(this.group));
            // The caller receives the updated group under the same "group" key. A
            // failed update sets no result.
            this.setResult(RESULT_OK, rs);
            this.refreshScreen();
        }
        return false;
    }

    @Override
    public boolean onTaskFailed(TaskFailEvent event) {
        if(event.taskName == TaskType.UPDATE_GROUP_PUBLIC) {
            this.refreshScreen();
        }
        return true;
    }

    @Override
    public void onDialogResult(DialogResult dialogResult) {
        // Only the two confirm dialog codes start a request, and any other dialog result is
        // ignored.
        if(dialogResult.code == DialogHelper.DialogType.CONFIRM_PUBLIC) {
            this.requestPublicSetting(true);
        } else if(dialogResult.code == DialogHelper.DialogType.CONFIRM_PRIVATE) {
            this.requestPublicSetting(false);
        }

    }

    @Override
    public void onPublicSelected() {
        // Nothing is sent yet; the request starts from onDialogResult once this dialog's code
        // comes back.
        DialogHelper.showDialog(this, DialogHelper.DialogType.CONFIRM_PUBLIC, R.string.msg_for_confirm_group_public_setting, android.R.string.ok, android.R.string.cancel, null);
    }

    @Override
    public void onPrivateSelected() {
        // Same flow as onPublicSelected, with CONFIRM_PRIVATE leading to a request with false.
        DialogHelper.showDialog(this, DialogHelper.DialogType.CONFIRM_PRIVATE, R.string.msg_for_confirm_group_private_setting, android.R.string.ok, android.R.string.cancel, null);
    }
}
