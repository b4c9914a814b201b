/*
 * Switches a group's member limit between a capped setting and unlimited, after the user confirms.
 * The group arrives wrapped by Parceler in the launching Intent and is bound to the layout.
 * Choosing an option only opens a confirmation dialog, and its result picks the boolean that
 * updateLimit sends in a PUT to the group path. On success the returned group replaces the held
 * one, is rebound, and is handed back to the caller as RESULT_OK data under the same "group" key.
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
import com.kakao.group.ui.layout.GroupMemberLimitLayout;
import com.kakao.group.util.CollectionUtils;

import org.parceler.Parcels;

public class GroupMemberLimitSettingActivity extends BaseActivity2 implements GroupMemberLimitLayout.MemberLimitListener {
    private GroupMemberLimitLayout settingLayout;
    private GroupModel group;

    /**
     * The caller reads the updated group back from the result under this same "group" key.
     */
    public static Intent createIntent(Context context, GroupModel group) {
        Intent intent = new Intent(context, GroupMemberLimitSettingActivity.class);
        intent.putExtra("group", Parcels.wrap(group));

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Intent must carry a wrapped group, because group.id is used in the update path.
        group = (GroupModel) Parcels.unwrap(getIntent().getParcelableExtra("group"));
        settingLayout = new GroupMemberLimitLayout(this, group, this);
        setContentView(settingLayout.rootView);
    }

    /**
     * true requests unlimited membership and false the capped limit, as mapped in onDialogResult.
     */
    private void updateLimit(final boolean isAllowUnlock) {
        new AbstractTask(this, TaskType.UPDATE_GROUP_MEMBER_LIMIT) {

            @Override
            protected final void onPreExecute() throws Exception {
                showProgress();
            }

            @Override
            public final Object execute() throws Throwable {
                String path = UrlBuilder.joinPath(EncodedConstants.GROUP_PATH, Integer.valueOf(group.id));
                CollectionUtils.ListBuilder params = new CollectionUtils.ListBuilder<>();
                // The flag is sent as the member-limit request parameter on the group's own path.
                params.add(new HttpRequests.Param(EncodedConstants.PARAM_MEMBER_LIMIT, isAllowUnlock));
                GroupModel updatedGroup = (GroupModel) HttpRequests.execute(HttpRequest2.create(HttpRequest2.HttpMethod.PUT,
                        UrlBuilder.buildApiUrl(path), params.items, GroupModel.class)).body;
                // The group cache is updated inside the task with the server's copy, before the
                // result reaches onTaskSuccess.
                GroupCache.getInstance().putGroup(updatedGroup, true);
                return updatedGroup;
            }
        }.start();
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            case TaskType.UPDATE_GROUP_MEMBER_LIMIT:
                // Later updates and the result Intent use the server's group rather than the one
                // passed in.
                group = (GroupModel) event.result;
                settingLayout.bindGroup(group);
                refreshScreen();

                Intent data = new Intent();
                data.putExtra("group", Parcels.wrap(group));
                setResult(RESULT_OK, data);

                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        switch (event.taskName) {
            case TaskType.UPDATE_GROUP_MEMBER_LIMIT:
                refreshScreen();
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public final void onDialogResult(DialogResult tag) {
        // The dialog code selects the value: LIMIT sends false and UNLIMIT sends true. Any other
        // dialog result is ignored.
        switch (tag.code) {
            case DialogHelper.DialogType.LIMIT:
                updateLimit(false);
                break;
            case DialogHelper.DialogType.UNLIMIT:
                updateLimit(true);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onLimit1000Selected() {
        DialogHelper.showDialog(
                this, DialogHelper.DialogType.LIMIT,
                R.string.msg_for_confirm_group_member_limit,
                android.R.string.ok, android.R.string.cancel, null);
    }

    @Override
    public final void onUnlimitSelected() {
        DialogHelper.showDialog(
                this, DialogHelper.DialogType.UNLIMIT,
                R.string.msg_for_confirm_group_member_unlimit,
                android.R.string.ok, android.R.string.cancel, null);
    }
}
