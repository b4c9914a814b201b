/*
 * Lets a user choose whether all members or only operators may use one group feature, picked by
 * the feature bit the caller passes in. onCreate restores the group, maps that bit to a setting
 * key and wires two mutually exclusive checkable rows. A click on the unchecked row calls
 * changePermission, which runs an AbstractTask: notice goes out as its own PUT request, and every
 * other feature goes through GroupApi. onTaskSuccess replaces the held group with the server's
 * copy, redraws the rows from it and sets it as the activity result so the launching activity can
 * pick up the change.
 */
package com.kakao.group.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.model.BitFlags;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.widget.CheckableLinearLayout;
import com.kakao.group.util.CollectionUtils;

import org.parceler.Parcels;

public class MemberPermissionSettingActivity extends BaseActivity2 {
    /**
     * Single feature bit from the launching intent; it picks both the setting key and how
     * updateCheckedState reads group.features.
     */
    int groupFeature;
    /**
     * Stays null when groupFeature matches none of the five bits checked in onCreate; only the
     * GroupApi branch of changePermission reads it.
     */
    String groupFeatureKey;
    GroupModel group;
    CheckableLinearLayout allMembersCheckable;
    CheckableLinearLayout operatorsCheckable;

    /**
     * Packs the three extras that onCreate reads back under the same keys, with the group wrapped
     * by Parcels.
     */
    public static Intent createIntent(Context context, String title, GroupModel group, int groupFeature) {
        Intent intent = new Intent(context, MemberPermissionSettingActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra("group", Parcels.wrap(group));
        intent.putExtra("group_feature", groupFeature);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));

        // A recreated activity takes the group from saved state, because the intent extra still
        // holds the group as it was at launch, before any change made here.
        if (savedInstanceState == null) {
            group = Parcels.unwrap(getIntent().getParcelableExtra("group"));
        } else {
            group = Parcels.unwrap(savedInstanceState.getParcelable("group"));
        }

        // A missing extra defaults to 0, which matches none of the checks below.
        groupFeature = getIntent().getIntExtra("group_feature", 0);
        // feature bits: 1 notice, 1048576 post, 524288 album, 262144 calendar, 131072 member invite
        if(BitFlags.hasFlag(groupFeature, 1)) {
            // The checks run in this order and the first set bit wins, so a value of 1 | 131072
            // selects only the notice key.
            groupFeatureKey = EncodedConstants.NOTICE_PERMISSION_KEY;
        } else if(BitFlags.hasFlag(groupFeature, 1048576)) {
            groupFeatureKey = EncodedConstants.POST_PERMISSION_KEY;
        } else if(BitFlags.hasFlag(groupFeature, 524288)) {
            groupFeatureKey = EncodedConstants.ALBUM_PERMISSION_KEY;
        } else if(BitFlags.hasFlag(groupFeature, 262144)) {
            groupFeatureKey = EncodedConstants.CALENDAR_PERMISSION_KEY;
        } else if(BitFlags.hasFlag(groupFeature, 131072)) {
            groupFeatureKey = EncodedConstants.INVITE_PERMISSION_KEY;
        }

        setContentView(R.layout.layout_member_permission_setting);
        allMembersCheckable = (CheckableLinearLayout) findViewById(R.id.ctv_all_members);
        allMembersCheckable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the row that is already checked sends nothing; widening to all members
                // goes out without confirmation, unlike the operators row below.
                if (!allMembersCheckable.isChecked()) {
                    changePermission(false);
                }
            }
        });
        operatorsCheckable = (CheckableLinearLayout) findViewById(R.id.ctv_operators);
        operatorsCheckable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!operatorsCheckable.isChecked()) {
                    // Restricting to operators asks first; Cancel closes the dialog and leaves the
                    // setting unchanged.
                    new AlertDialog.Builder(MemberPermissionSettingActivity.this)
                            .setMessage(R.string.msg_for_confirm_change_member_permission)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    changePermission(true);
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                }
            }
        });

        updateCheckedState();
    }

    /**
     * operatorsOnly true means only operators may use the feature; the GroupModel returned by
     * execute is what onTaskSuccess reads from event.result under TaskType.MEMBER_PERMISSION.
     */
    private void changePermission(final boolean operatorsOnly) {
        new AbstractTask(this, TaskType.MEMBER_PERMISSION) {
            @Override
            public Object execute() throws Throwable {
                GroupModel result;
                // Notice goes through a direct PUT to the group path, and the returned group is
                // written to GroupCache. Every other feature goes through GroupApi with
                // groupFeatureKey and the uninverted value.
                if (BitFlags.hasFlag(groupFeature, 1)) {
                    // the notice setting is sent with the inverted flag
                    int id = group.id;
                    // Example: choosing operators only (operatorsOnly true) sends false under the
                    // notice key.
                    boolean allowAll = !operatorsOnly;
                    String path = UrlBuilder.format(EncodedConstants.GROUP_PATH_FORMAT, Integer.valueOf(id));
                    CollectionUtils.ListBuilder params = new CollectionUtils.ListBuilder<>();
                    params.add(new HttpRequests.Param(EncodedConstants.NOTICE_PERMISSION_KEY, allowAll));
                    result = (GroupModel) HttpRequests.execute(HttpRequest2.create(HttpRequest2.HttpMethod.PUT,
                            UrlBuilder.buildApiUrl(path), params.items, GroupModel.class)).body;
                    GroupCache.getInstance().putGroup(result, true);
                } else {
                    // Here the flag goes out as given, e.g. operators only for the calendar
                    // feature sends true under CALENDAR_PERMISSION_KEY.
                    result = GroupApi.updateGroupSetting(group.id, groupFeatureKey, operatorsOnly);
                }
                return result;
            }

            @Override
            protected void onPreExecute() throws Exception {
                // Runs before execute, so the progress indicator is up while the request is in
                // flight.
                showProgress();
            }
        }.start();
    }

    /**
     * Keeps exactly one of the two rows checked. For notice, bit 1 set in group.features means all
     * members, the opposite of the other features, which matches the inverted value sent in
     * changePermission.
     */
    private void updateCheckedState() {
        if (BitFlags.hasFlag(groupFeature, 1)) {
            if(BitFlags.hasFlag(group.features, 1)){
                allMembersCheckable.setChecked(true);
                operatorsCheckable.setChecked(false);
            }else {
                allMembersCheckable.setChecked(false);
                operatorsCheckable.setChecked(true);
            }
        }else{
            // Example: groupFeature 262144 with that bit set in group.features checks the
            // operators row.
            if(BitFlags.hasFlag(group.features, groupFeature)){
                allMembersCheckable.setChecked(false);
                operatorsCheckable.setChecked(true);
            }else {
                allMembersCheckable.setChecked(true);
                operatorsCheckable.setChecked(false);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the latest group so onCreate restores it instead of the launch-time copy.
        outState.putParcelable("group", Parcels.wrap(group));
    }

    @Override
    public boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            case TaskType.MEMBER_PERMISSION:
                refreshScreen();
                // The server's group replaces the local copy, so the rows show what was stored
                // rather than what was clicked.
                group = (GroupModel)(event.result);
                updateCheckedState();

                // The updated group goes back to the launching activity as the result; a later
                // success overwrites it with the newer group.
                Intent intent = new Intent();
                intent.putExtra("group", Parcels.wrap(group));
                setResult(Activity.RESULT_OK, intent);

                break;
        }
        return false;
    }

    @Override
    public boolean onTaskFailed(TaskFailEvent event) {
        switch (event.taskName) {
            case TaskType.MEMBER_PERMISSION:
                // A failed request leaves group and the checked rows as they were.
                refreshScreen();
                break;
        }
        return true;
    }
}
