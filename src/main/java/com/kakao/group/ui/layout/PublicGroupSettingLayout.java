/*
 * Shows two groups of checkable rows for a group's settings: who may read posts (two choices) and
 * how applicants are accepted (three choices). bindGroup sets which row in each group is checked
 * from the GroupModel. A tap on a row that is not checked asks the listener for that change.
 * onClick sets no check state itself, so the new state appears when the caller binds a group
 * again.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.widget.CheckableLinearLayout;

public class PublicGroupSettingLayout extends BaseLayout implements View.OnClickListener {

    private CheckableLinearLayout allUsersReadOption;
    private CheckableLinearLayout groupMembersReadOption;

    private CheckableLinearLayout autoAcceptOption;
    private CheckableLinearLayout allMembersAcceptOption;
    private CheckableLinearLayout operatorsAcceptOption;

    /**
     * Assigned after bindGroup in the constructor; bindGroup does not use it, so that order is
     * harmless.
     */
    private PublicGroupSettingListener listener;

    private GroupModel group;

    public interface PublicGroupSettingListener {
        void onReadAllUsers();

        void onReadGroupMembers();

        void onAutoAccept();

        void onAcceptAllMembers();

        void onAcceptOperators();
    }

    public PublicGroupSettingLayout(Context context, GroupModel group, PublicGroupSettingListener listener) {
        super(context, R.layout.layout_public_group_setting);

        this.allUsersReadOption = (CheckableLinearLayout) findView(R.id.ctv_post_read_all_users);
        this.allUsersReadOption.setOnClickListener(this);
        this.groupMembersReadOption = (CheckableLinearLayout) findView(R.id.ctv_post_read_group_members);
        this.groupMembersReadOption.setOnClickListener(this);

        this.autoAcceptOption = (CheckableLinearLayout) findView(R.id.ctv_applicant_accept_auto);
        this.autoAcceptOption.setOnClickListener(this);
        this.allMembersAcceptOption = (CheckableLinearLayout) findView(R.id.ctv_applicant_accept_all_members);
        this.allMembersAcceptOption.setOnClickListener(this);
        this.operatorsAcceptOption = (CheckableLinearLayout) findView(R.id.ctv_applicant_accept_operators);
        this.operatorsAcceptOption.setOnClickListener(this);

        // Sets the initial check marks from the given group.
        bindGroup(group);

        this.listener = listener;
    }

    public final void bindGroup(GroupModel group) {
        this.group = group;

        // Exactly one of the two read rows ends up checked.
        if (this.group.isNonMemberActivityRead()) {
            this.allUsersReadOption.setChecked(true);
            this.groupMembersReadOption.setChecked(false);
        } else {
            this.allUsersReadOption.setChecked(false);
            this.groupMembersReadOption.setChecked(true);
        }

        // The flags are tested in order auto, member, operator, and the first true one wins. If
        // none is true, all three accept rows keep their previous check state.
        if (this.group.isApplyAcceptAuto()) {
            this.autoAcceptOption.setChecked(true);
            this.allMembersAcceptOption.setChecked(false);
            this.operatorsAcceptOption.setChecked(false);
        } else if (this.group.isApplyAcceptMember()) {
            this.autoAcceptOption.setChecked(false);
            this.allMembersAcceptOption.setChecked(true);
            this.operatorsAcceptOption.setChecked(false);
        } else if (this.group.isApplyAcceptOperator()) {
            this.autoAcceptOption.setChecked(false);
            this.allMembersAcceptOption.setChecked(false);
            this.operatorsAcceptOption.setChecked(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ctv_post_read_all_users:
                // A tap on the row already checked is ignored, so the listener hears only about an
                // actual change of choice.
                if (!allUsersReadOption.isChecked()) {
                    listener.onReadAllUsers();
                }
                break;

            case R.id.ctv_post_read_group_members:
                if (!groupMembersReadOption.isChecked()) {
                    listener.onReadGroupMembers();
                }
                break;

            case R.id.ctv_applicant_accept_auto:
                if (!autoAcceptOption.isChecked()) {
                    listener.onAutoAccept();
                }
                break;

            case R.id.ctv_applicant_accept_all_members:
                if (!allMembersAcceptOption.isChecked()) {
                    listener.onAcceptAllMembers();
                }
                break;

            case R.id.ctv_applicant_accept_operators:
                if (!operatorsAcceptOption.isChecked()) {
                    listener.onAcceptOperators();
                }
                break;

            default:
                break;
        }
    }
}
