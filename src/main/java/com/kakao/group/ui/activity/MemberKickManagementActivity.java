/*
 * Menu screen for a group with two entries, one to kick out a member and one to manage already
 * kicked members. Both open GroupMemberListActivity for a result, each with its own list type and
 * request code. Only a successful kickout, request 200, sets RESULT_OK for the caller.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.DialogHelper;

import org.parceler.Parcels;

import proguard.annotation.KeepName;

@Tagged("MemberBanAndManagement")
public class MemberKickManagementActivity extends BaseActivity2 {
    private GroupModel group;

    public static Intent createKickIntent(Context context, GroupModel group) {
        return new Intent(context, MemberKickManagementActivity.class)
                .putExtra("group", Parcels.wrap(group));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = (GroupModel) Parcels.unwrap(getIntent().getParcelableExtra("group"));
        setContentView(getLayoutId());
    }

    /**
     * Overridable hook that supplies the layout id onCreate inflates.
     */
    protected int getLayoutId() {
        return R.layout.layout_member_kick_management;
    }

    @KeepName
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.vg_kickout_member:
                // A group whose member-plus-guest count is 1 or less, for example a host alone,
                // gets a warning toast instead of the member list.
                if (group.getMemberAndGuestCount() <= 1) {
                    DialogHelper.showToast(R.string.toast_single_host_kick_warn);
                } else {
                    startActivityForResult(GroupMemberListActivity.createIntent(activity, group.id, GroupMemberListActivity.MemberListType.MEMBER_LIST_FOR_KICKOUT), 200);
                }
                break;
            case R.id.vg_kicked_member_management:
                // Request 210 opens the kicked-member list, and its result is not acted on in
                // onActivityResult.
                startActivityForResult(GroupMemberListActivity.createIntent(activity, group.id, GroupMemberListActivity.MemberListType.MEMBER_LIST_FOR_KICKED), 210);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK) {
            // Marks the result OK without data and does not finish, so the caller only learns of
            // it when the user leaves this screen.
            setResult(RESULT_OK);
        }
    }
}
