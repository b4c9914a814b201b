/*
 * Builds an invite guide screen with the group name, a cover image area and an invite button whose
 * clicks go to the listener. The cover area's height is set from the screen width so that it
 * renders as a square.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.ui.view.GroupCoverEditView;
import com.kakao.group.util.DisplayUtils;

public class GroupInviteGuideLayout extends BaseLayout implements View.OnClickListener {
    private final InviteGuideListener listener;
    public GroupCoverEditView coverView;
    public TextView groupNameView;
    private View inviteButton;

    public GroupInviteGuideLayout(Context context, InviteGuideListener listener) {
        super(context, R.layout.layout_member_invite_guide);
        this.listener = listener;
        this.groupNameView = (TextView) findView(R.id.tv_group_name);
        this.inviteButton = findView(R.id.bt_goto_invite);
        this.coverView = (GroupCoverEditView) findView(R.id.vg_cover_edit);
        // 정사각형으로 만들기
        ViewGroup.MarginLayoutParams layout = (ViewGroup.MarginLayoutParams) coverView.getLayoutParams();
        int offset = layout.leftMargin + layout.rightMargin + rootView.getPaddingLeft() + rootView.getPaddingRight();// layout_member_invite_guide 레이아웃의 padding 만큼 더해서 가로 길이 계산.
        // Example: a 1080px screen with 20px side margins and 30px root padding on each side gives
        // 1080 - 100 = 980px of height, matching the cover's available width.
        layout.height = DisplayUtils.getScreenWidth() - offset;
        coverView.setLayoutParams(layout);

        inviteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the invite button registers this listener, so other views never reach this check.
        if (v == this.inviteButton) {
            listener.onInviteClicked();
        }
    }

    public static interface InviteGuideListener {
        public void onInviteClicked();
    }

}
