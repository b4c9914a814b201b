/*
 * Card that shows a publicized group. The constructor inflates the layout, paints the root with
 * the activity-detail object color and looks up the views once into public fields, which outside
 * code fills in and wires up. The layout has two alternative groups, active and inactive. Every
 * content view is found inside activeGroup, so those fields always refer to the active group's
 * views.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.ui.widget.GroupCoverImageView;

public class GroupPublicizeItemView extends FrameLayout {

    public ViewGroup inactiveGroup;
    public ViewGroup activeGroup;

    public GroupCoverImageView coverImage;
    public TextView nameText, descriptionText;
    public TextView joinMessageText;
    public Button joinButton;

    public GroupPublicizeItemView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.view_group_acitivty_publicize_item, this, true);
        findViewById(R.id.root).setBackgroundColor(getResources().getColor(R.color.bg_activity_detail_object));

        inactiveGroup = (ViewGroup) findViewById(R.id.vg_inactive_group);
        activeGroup = (ViewGroup) findViewById(R.id.vg_active_group);

        // The lookups are scoped to activeGroup rather than to the whole card, so an id that also
        // occurs in inactiveGroup cannot resolve to the wrong copy.
        coverImage = (GroupCoverImageView) activeGroup.findViewById(R.id.iv_group_cover);
        nameText = (TextView) activeGroup.findViewById(R.id.tv_group_name);
        descriptionText = (TextView) activeGroup.findViewById(R.id.tv_group_description);
        joinMessageText = (TextView) activeGroup.findViewById(R.id.tv_join_message);
        joinButton = (Button) activeGroup.findViewById(R.id.btn_join);

        // The spacer gets the default detail bottom margin as its minimum height, so that gap
        // stays below the active card even when the card's content is short.
        View extraBottomMargin = activeGroup.findViewById(R.id.v_extra_bottom_margin);
        int height = getResources().getDimensionPixelSize(R.dimen.activity_detail_default_bottom_margin);
        extraBottomMargin.setMinimumHeight(height);
    }

}
