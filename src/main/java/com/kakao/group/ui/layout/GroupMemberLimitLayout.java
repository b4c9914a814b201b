/*
 * Lets the user pick between a 1000-member limit and an unlimited group. The two checkable options
 * mirror the current GroupModel. A tap reports only a change of setting. The checked state is not
 * changed here. It only moves when bindGroup is called again with an updated group.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.widget.CheckableLinearLayout;

public class GroupMemberLimitLayout extends BaseLayout implements View.OnClickListener {

    private MemberLimitListener listener;

    private final CheckableLinearLayout limit1000Option;
    private final CheckableLinearLayout unlimitOption;

    private GroupModel group;

    public interface MemberLimitListener {

        void onLimit1000Selected();

        void onUnlimitSelected();
    }

    public GroupMemberLimitLayout(Context context, final GroupModel group, MemberLimitListener listener) {
        super(context, R.layout.layout_group_member_limit_setting);

        limit1000Option = (CheckableLinearLayout) findView(R.id.ctv_group_member_1000);
        limit1000Option.setOnClickListener(this);

        unlimitOption = (CheckableLinearLayout) findView(R.id.ctv_group_member_unlimit);
        unlimitOption.setOnClickListener(this);

        // bindGroup only sets check states and calls no listener, so the listener can be assigned
        // afterwards.
        bindGroup(group);

        this.listener = listener;
    }

    public final void bindGroup(final GroupModel group) {

        this.group = group;
        // Exactly one option ends up checked. Any group that is not unlimited shows the 1000
        // option checked.
        if(this.group.isUnlimitMember()) {
            limit1000Option.setChecked(false);
            unlimitOption.setChecked(true);
        } else {
            limit1000Option.setChecked(true);
            unlimitOption.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctv_group_member_1000:
                // Tapping the option that is already checked does nothing. Tapping the other one
                // only informs the listener.
                if (!limit1000Option.isChecked()) {
                    listener.onLimit1000Selected();
                }
                break;

            case R.id.ctv_group_member_unlimit:
                if (!unlimitOption.isChecked()) {
                    listener.onUnlimitSelected();
                }
                break;
        }
    }
}
