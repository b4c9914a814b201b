/*
 * Edits two linked permissions, writing posts and creating albums, each as an all-members or
 * operators-only choice shown by a pair of checkable rows. A click on an unchecked row works out
 * the pair of values to send and calls changePermissions, which PUTs both to the group path in one
 * AbstractTask and caches the returned group. Album changes are refused with a toast while posting
 * is operators-only, and restricting posts also restricts albums. onTaskSuccess replaces the held
 * group with the server's copy, redraws the rows and returns that group as the activity result.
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
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.widget.CheckableLinearLayout;
import com.kakao.group.util.CollectionUtils;

import org.parceler.Parcels;

public class MemberPostAndAlbumPermissionSettingActivity extends BaseActivity2 {
    /**
     * Its isPostActivity and isCreateAlbum values decide both which rows are checked and the
     * values each click sends.
     */
    GroupModel group;
    CheckableLinearLayout postAllMembersCheckable;
    CheckableLinearLayout postOperatorsCheckable;
    CheckableLinearLayout albumAllMembersCheckable;
    CheckableLinearLayout albumOperatorsCheckable;

    public static Intent createIntent(Context context, GroupModel group) {
        Intent intent = new Intent(context, MemberPostAndAlbumPermissionSettingActivity.class);
        intent.putExtra("group", Parcels.wrap(group));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority because the intent extra keeps the launch-time group, which
        // knows nothing of changes made here.
        if (savedInstanceState == null) {
            group = Parcels.unwrap(getIntent().getParcelableExtra("group"));
        } else {
            group = Parcels.unwrap(savedInstanceState.getParcelable("group"));
        }

        setContentView(R.layout.layout_member_post_and_album_permission_setting);

        postAllMembersCheckable = (CheckableLinearLayout) findViewById(R.id.ctv_post_all_members);
        postAllMembersCheckable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acting only on the unchecked row keeps a click on the current choice from
                // sending a request.
                if (!postAllMembersCheckable.isChecked()) {
                    if (!group.isPostActivity()) {
                        new AlertDialog.Builder(MemberPostAndAlbumPermissionSettingActivity.this)
                                .setMessage(R.string.msg_for_confirm_change_member_permission)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        changePermissions(true, true);
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, null)
                                .show();
                    } else {
                        // In this branch posting is operators-only, so the call sends false for
                        // posts and keeps the album value; with isCreateAlbum true it sends
                        // (false, true).
                        changePermissions(!group.isPostActivity(), group.isCreateAlbum());
                    }
                }
            }
        });
        postOperatorsCheckable = (CheckableLinearLayout) findViewById(R.id.ctv_post_operators);
        postOperatorsCheckable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!postOperatorsCheckable.isChecked()) {
                    // Posting is open to all members here, so restricting it asks first.
                    if (!group.isPostActivity()) {
                        new AlertDialog.Builder(MemberPostAndAlbumPermissionSettingActivity.this)
                                .setMessage(R.string.msg_for_confirm_change_member_permission)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Restricting posts restricts albums too: both values go
                                        // out as true.
                                        changePermissions(true, true);
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, null)
                                .show();
                    } else {
                        changePermissions(!group.isPostActivity(), group.isCreateAlbum());
                    }
                }
            }
        });

        albumAllMembersCheckable = (CheckableLinearLayout) findViewById(R.id.ctv_album_all_members);
        albumAllMembersCheckable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!albumAllMembersCheckable.isChecked()) {
                    // While posting is operators-only the album choice stays locked; only the
                    // toast is shown and nothing is sent.
                    if (group.isPostActivity()) {
                        DialogHelper.showToast(R.string.toast_for_album_write_permission_not_setting);
                    } else if (!group.isCreateAlbum()) {
                        new AlertDialog.Builder(MemberPostAndAlbumPermissionSettingActivity.this)
                                .setMessage(R.string.msg_for_confirm_change_member_permission)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Flips only the album value and keeps posting as it is;
                                        // from (false, false) this sends (false, true).
                                        changePermissions(group.isPostActivity(), !group.isCreateAlbum());
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, null)
                                .show();
                    } else {
                        // Posting is open and the album is operators-only here, so this sends
                        // (false, false) to open albums to all members.
                        changePermissions(group.isPostActivity(), !group.isCreateAlbum());
                    }
                }
            }
        });
        albumOperatorsCheckable = (CheckableLinearLayout) findViewById(R.id.ctv_album_operators);
        albumOperatorsCheckable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!albumOperatorsCheckable.isChecked()) {
                    // Same lock as on the all-members row: no album change while posting is
                    // operators-only.
                    if (group.isPostActivity()) {
                        DialogHelper.showToast(R.string.toast_for_album_write_permission_not_setting);
                    } else if (!group.isCreateAlbum()) {
                        new AlertDialog.Builder(MemberPostAndAlbumPermissionSettingActivity.this)
                                .setMessage(R.string.msg_for_confirm_change_member_permission)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        changePermissions(group.isPostActivity(), !group.isCreateAlbum());
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, null)
                                .show();
                    } else {
                        changePermissions(group.isPostActivity(), !group.isCreateAlbum());
                    }
                }
            }
        });

        updateCheckedState();
    }

    /**
     * Each pair keeps exactly one row checked: true from isPostActivity or isCreateAlbum checks
     * the operators row, false the all-members row.
     */
    private void updateCheckedState() {
        if (group.isPostActivity()) {
            postOperatorsCheckable.setChecked(true);
            postAllMembersCheckable.setChecked(false);
        } else {
            postAllMembersCheckable.setChecked(true);
            postOperatorsCheckable.setChecked(false);
        }
        if (group.isCreateAlbum()) {
            albumOperatorsCheckable.setChecked(true);
            albumAllMembersCheckable.setChecked(false);
        } else {
            albumAllMembersCheckable.setChecked(true);
            albumOperatorsCheckable.setChecked(false);
        }
    }

    /**
     * Each argument follows the polarity of isPostActivity / isCreateAlbum, where true is the
     * operators-only side; the restricting dialogs pass true. Both values are always sent, so the
     * unchanged one must be passed as its current value. The returned group is written to
     * GroupCache before it is returned.
     */
    private void changePermissions(final boolean postEnabled, final boolean albumEnabled) {
        new AbstractTask(this, TaskType.MEMBER_PERMISSION) {
            @Override
            public Object execute() throws Throwable {
                // Both keys go into one PUT to the path built from the group id, so the server
                // always receives the post and album values together.
                int id = group.id;
                String path = UrlBuilder.format(EncodedConstants.GROUP_PATH_FORMAT, Integer.valueOf(id));
                CollectionUtils.ListBuilder params = new CollectionUtils.ListBuilder<>();
                params.add(new HttpRequests.Param(EncodedConstants.POST_PERMISSION_KEY, postEnabled));
                params.add(new HttpRequests.Param(EncodedConstants.ALBUM_PERMISSION_KEY, albumEnabled));
                // The response body is read as a GroupModel, and that object is what onTaskSuccess
                // later receives as event.result.
                GroupModel result = (GroupModel) HttpRequests.execute(HttpRequest2.create(HttpRequest2.Method.PUT,
                        UrlBuilder.buildApiUrl(path), params.list, GroupModel.class)).body;
                GroupCache.getInstance().putGroup(result, true);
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
                // The server's copy replaces the local group, so later clicks work out their
                // values from the stored state.
                group = (GroupModel) event.result;
                updateCheckedState();

                // The result carries the updated group back to the launching activity, which
                // refreshes from it; a later success overwrites it with the newer group.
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
                // On failure group and the checked rows stay as they were.
                refreshScreen();
                break;
        }
        return true;
    }
}
