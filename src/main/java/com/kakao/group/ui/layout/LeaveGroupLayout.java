/*
 * Confirmation screen for leaving a group. It shows the group name in an HTML-formatted title and
 * one of two descriptions chosen by isApply. A single leave button reports to the listener.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.kakao.group.R;

public class LeaveGroupLayout extends BaseLayout implements View.OnClickListener {
    public LeaveGroupListener listener;

    public LeaveGroupLayout(final Context context, String groupName, boolean isApply) {
        super(context, R.layout.layout_leave_group);

        TextView titleText = (TextView) findView(R.id.tv_title);
        titleText.setText(Html.fromHtml(this.rootView.getContext().getString(R.string.label_for_leave_group_title, groupName)));

        TextView descriptionText = (TextView) findView(R.id.tv_leave_group_desc);
        // isApply true selects the text for leaving an applied group; false selects the regular
        // leave text.
        descriptionText.setText(isApply ? R.string.label_for_leave_apply_group_desc : R.string.label_for_leave_group_desc);

        // 그룹 탈퇴 버튼 클릭
        this.rootView.findViewById(R.id.bt_leave_group).setOnClickListener(this);
    }

    /**
     * With no listener set, taps are ignored. Ids other than the leave button do nothing.
     */
    public void onClick(View v) {
        if (this.listener != null) {
            switch (v.getId()) {
                case R.id.bt_leave_group:
                    this.listener.onLeave();
                    break;
                default:
                    break;
            }
        }

    }

    public interface LeaveGroupListener {
        void onLeave();
    }

}
