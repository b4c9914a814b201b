/*
 * Toggles whether chat is enabled for a group. A click on the checkable row sends a PUT to the
 * group path with the opposite of the row's current state, and caches the group the server
 * returns. On success the row is updated from the server's value, the group is set as the
 * RESULT_OK payload, and GROUP_MAIN_UPDATE_CHAT_ID is posted on the EventBus. The activity stays
 * open after an update, and a failure only refreshes the screen.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Checkable;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.task.AbstractTask;
import com.kakao.group.io.task.TaskType;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.widget.CheckableLinearLayout;
import com.kakao.group.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import org.parceler.Parcels;

import proguard.annotation.KeepName;

@Tagged(name="GroupChatSetting")
public class GroupChatSettingActivity extends BaseActivity2 {
    /**
     * Starts as the group from the launch intent and is replaced by the server's response after
     * each successful update.
     */
    GroupModel group;

    public static Intent createIntent(Context context, GroupModel groupModel) {
        Intent intent = new Intent(context, GroupChatSettingActivity.class);
        intent.putExtra("group", Parcels.wrap(groupModel));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_group_chat_setting);

        group = Parcels.unwrap(getIntent().getParcelableExtra("group"));
        getSupportActionBar().setTitle(group.name);
        // The row's check state is taken from the model when the screen is created.
        updateChatEnabled(group.isChatEnabled());
    }

    @KeepName
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_group_chat_enabled:
                // The requested value is the inverse of the row's current state; a checked row
                // sends false. The row itself is only updated once the server answers.
                final boolean chatEnabled = !((Checkable) v).isChecked();
                new AbstractTask(this, TaskType.UPDATE_GROUP) {
                    @Override
                    public final Object execute() throws Throwable {
                        int groupId = group.id;
                        boolean enabled = chatEnabled;
                        String path = UrlBuilder.joinPath(EncodedConstants.GROUPS_PATH, groupId);
                        CollectionUtils.ListBuilder<HttpRequests.RequestParam> params = new CollectionUtils.ListBuilder<>();
                        params.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_CHAT_ENABLED, enabled));
                        // The response body is the updated group. It is put in GroupCache before
                        // being returned as the task result.
                        GroupModel groupModel = HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.PUT, UrlBuilder.buildApiUrl(path), params.items, GroupModel.class)).body;
                        GroupCache.getInstance().putGroup(groupModel, true);
                        return groupModel;
                    }

                    @Override
                    protected final void onPreExecute() throws Exception {
                        showProgress();
                    }
                }.start();
                break;

            default:
                break;
        }
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            case TaskType.UPDATE_GROUP: {
                group = (GroupModel) event.result;
                // The row shows the value the server returned, not the value that was requested.
                updateChatEnabled(group.isChatEnabled());
                refreshScreen();

                Intent intent = new Intent();
                intent.putExtra("group", Parcels.wrap(group));
                // RESULT_OK is set without finishing, so the caller receives the latest group
                // whenever the user leaves the screen.
                setResult(RESULT_OK, intent);
                EventBus.getDefault().post(UIEvent.newEvent(UiEventType.GROUP_MAIN_UPDATE_CHAT_ID));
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

    private void updateChatEnabled(boolean enabled) {
        ((CheckableLinearLayout) findViewById(R.id.vg_group_chat_enabled)).setChecked(enabled);
    }
}
