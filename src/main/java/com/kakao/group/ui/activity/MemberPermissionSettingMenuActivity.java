/*
 * Shows a summary for each member permission and opens the matching editor when its row is
 * clicked. The notice, calendar and invite rows launch MemberPermissionSettingActivity with their
 * feature bit, while the post row opens MemberPostAndAlbumPermissionSettingActivity; all of them
 * use the same request code. When an editor returns RESULT_OK, onActivityResult takes the updated
 * group from its result, redraws the summaries and passes that group on as this activity's own
 * result.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.BaseActivity2;

import org.parceler.Parcels;

public class MemberPermissionSettingMenuActivity extends BaseActivity2 {
    /**
     * Shared by every editor launch; onActivityResult treats all results alike because each one
     * carries the whole group.
     */
    private static final int REQUEST_CHANGE_MEMBER_PERMISSION = 1;

    private TextView noticeSummary;
    private TextView postWriteSummary;
    private TextView calendarCreateSummary;
    private TextView memberInviteSummary;
    GroupModel group;

    public static Intent createIntent(Context context, GroupModel group) {
        Intent intent = new Intent(context, MemberPermissionSettingMenuActivity.class);
        intent.putExtra("group", Parcels.wrap(group));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over the intent extra because the extra never sees changes
        // returned by the editors.
        if (savedInstanceState == null) {
            group = Parcels.unwrap(getIntent().getParcelableExtra("group"));
        } else {
            group = Parcels.unwrap(savedInstanceState.getParcelable("group"));
        }

        setContentView(R.layout.layout_member_permission_setting_menu);

        // feature bits: 1 notice, 262144 calendar, 131072 member invite
        addPermissionItem(R.id.vg_notice_permission_setting, R.string.label_for_notice_permission_setting, 1);
        // Post and album permissions share one editor, so this row does not go through
        // addPermissionItem.
        findViewById(R.id.vg_post_write_permission_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MemberPermissionSettingMenuActivity.this.startActivityForResult(MemberPostAndAlbumPermissionSettingActivity.createIntent(MemberPermissionSettingMenuActivity.this, group), REQUEST_CHANGE_MEMBER_PERMISSION);
            }
        });

        addPermissionItem(R.id.vg_calendar_create_permission_setting, R.string.label_for_calendar_create_permission_setting, 262144);
        addPermissionItem(R.id.vg_member_invite_permission_setting, R.string.label_for_member_invite_permission_setting, 131072);

        // These views must be found before updateSummaries runs below, since it sets text on each
        // of them.
        noticeSummary = (TextView) findViewById(R.id.tv_notice_permission_summary);
        postWriteSummary = (TextView) findViewById(R.id.tv_post_write_permission_summary);
        calendarCreateSummary = (TextView) findViewById(R.id.tv_calendar_create_permission_summary);
        memberInviteSummary = (TextView) findViewById(R.id.tv_member_invite_permission_summary);

        updateSummaries();
    }

    private void addPermissionItem(int viewId, int titleResId, final int groupFeature) {
        // Resolved once here and handed to the editor as its screen title.
        final String title = getString(titleResId);
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // group is read from the field at click time, so an editor opened after an earlier
                // change receives the updated group.
                startActivityForResult(MemberPermissionSettingActivity.createIntent(MemberPermissionSettingMenuActivity.this, title, group, groupFeature), REQUEST_CHANGE_MEMBER_PERMISSION);
            }
        });
    }

    /**
     * Notice is passed as read while the other three getters are negated, so true from
     * isPostActivity, isCreateCalendarEvent or isInviteMember shows the operators label; album has
     * no summary on this screen.
     */
    private void updateSummaries() {
        setSummaryText(noticeSummary, group.isActivityWriterNotice());
        setSummaryText(postWriteSummary, !group.isPostActivity());
        setSummaryText(calendarCreateSummary, !group.isCreateCalendarEvent());
        setSummaryText(memberInviteSummary, !group.isInviteMember());
    }

    private static void setSummaryText(TextView tv, boolean all) {
        if (all) {
            tv.setText(R.string.label_for_setting_all_members);
        } else {
            tv.setText(R.string.label_for_setting_operators);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An editor that ends without RESULT_OK changes nothing here.
        if (requestCode == REQUEST_CHANGE_MEMBER_PERMISSION && resultCode == RESULT_OK) {
            group = Parcels.unwrap(data.getParcelableExtra("group"));
            updateSummaries();
            // Forwards the group one level up so this activity's caller also sees the change.
            Intent intent = new Intent();
            intent.putExtra("group", Parcels.wrap(group));
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("group", Parcels.wrap(group));
    }
}
