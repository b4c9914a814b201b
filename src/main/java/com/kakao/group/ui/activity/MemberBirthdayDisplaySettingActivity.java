/*
 * Lets the user switch the birthday display setting of one group on or off. The group arrives
 * through the "group" extra written by createIntent. BirthdayDisplayLayout calls back onDisplayOn
 * or onDisplayOff, and each one starts an UPDATE_BIRTHDAY_DISPLAY task that calls
 * GroupApi.updateGroupSetting. On success the returned group replaces the field, is pushed into
 * the layout, and becomes this activity's OK result, so the caller receives the updated model.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.BirthdayDisplayLayout;

import org.parceler.Parcels;

public class MemberBirthdayDisplaySettingActivity extends BaseActivity2 implements BirthdayDisplayLayout.BirthdayDisplayListener {
    private BirthdayDisplayLayout layout;
    /**
     * Starts as the group unwrapped from the intent and is replaced by the server's copy after
     * each successful update.
     */
    private GroupModel group;

    public static Intent createIntent(Context context, GroupModel group) {
        final Intent intent = new Intent(context, MemberBirthdayDisplaySettingActivity.class);
        intent.putExtra("group", Parcels.wrap(group));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        group = (GroupModel) Parcels.unwrap(intent.getParcelableExtra("group"));
        layout = new BirthdayDisplayLayout(this, group, this);
        setContentView(layout.rootView);
    }

    /**
     * showProgress runs in onPreExecute, and refreshScreen runs in both the success and the
     * failure handler.
     */
    private void updateBirthdayDisplay(final boolean isPublic) {
        new AbstractTask(this, TaskType.UPDATE_BIRTHDAY_DISPLAY) {
            @Override
            public final Object execute() throws Throwable {
                // onTaskSuccess casts the returned object to GroupModel, so this call must return
                // the updated group.
                return GroupApi.updateGroupSetting(group.id, EncodedConstants.BIRTHDAY_DISPLAY_SETTING, isPublic);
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
            case TaskType.UPDATE_BIRTHDAY_DISPLAY:
                group = (GroupModel) event.result;
                layout.setGroup(group);
                refreshScreen();

                final Intent data = new Intent();
                data.putExtra("group", Parcels.wrap(group));
                // Set again on every success, so the caller gets the group from the last
                // successful toggle; if every update fails, no result is set here.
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
            case TaskType.UPDATE_BIRTHDAY_DISPLAY:
                refreshScreen();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public final void onDisplayOn() {
        updateBirthdayDisplay(true);
    }

    @Override
    public final void onDisplayOff() {
        updateBirthdayDisplay(false);
    }
}
