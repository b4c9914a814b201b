/*
 * Host settings summary for one group: the constructor caches the summary views once, and
 * bindGroup fills them from a GroupModel, so it can be called again to refresh after a change.
 * Each setting shows one of two labels, the cover comes from the group's icon thumbnail, and the
 * category row appears only for public groups.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.GroupModel;
import com.kakao.group.util.ImageLoader;

public class GroupHostSettingView extends BaseLayout {
    private GroupModel group;
    private TextView memberLimitSummary;
    private TextView publicStatusText;
    private TextView birthdaySummary;
    private View publicSettingContainer;
    private TextView categoryText;
    private TextView chatStatusText;
    private ImageView coverImage;

    public GroupHostSettingView(Context context, GroupModel group) {
        super(context, R.layout.layout_group_host_setting);
        this.memberLimitSummary = (TextView) findView(R.id.tv_group_member_limit_summary);
        this.publicStatusText = (TextView) findView(R.id.tv_group_public);
        this.birthdaySummary = (TextView) findView(R.id.tv_member_birthday_setting_summary);
        this.publicSettingContainer = findView(R.id.vg_public_group_setting);
        this.categoryText = (TextView) findView(R.id.tv_group_category);
        this.chatStatusText = (TextView) findView(R.id.tv_group_chat_status);
        this.coverImage = (ImageView) findView(R.id.iv_group_cover);
        // The views must be looked up before this call, because bindGroup writes to all of them.
        bindGroup(group);
    }

    public final void bindGroup(GroupModel group) {
        this.group = group;
        ImageLoader.loadProfileNoDefault(this.group.iconThumbnailUrl, this.coverImage);

        if (this.group.isUnlimitMember()) {
            memberLimitSummary.setText(R.string.label_for_group_member_unlimit);
        } else {
            // Any group that is not unlimited shows the 1000-member label; no other limit value is
            // displayed.
            memberLimitSummary.setText(R.string.label_for_group_member_1000);
        }

        if (this.group.isCalendarBirthday()) {
            birthdaySummary.setText(R.string.label_for_member_birthday_display_on);
        } else {
            birthdaySummary.setText(R.string.label_for_member_birthday_display_off);
        }

        if (this.group.isPublicGroup()) {
            publicStatusText.setText(R.string.public_group_summary);
            publicSettingContainer.setVisibility(View.VISIBLE);

            // A public group with no category shows empty category text rather than a placeholder.
            if (this.group.groupCategory != null) {
                categoryText.setText(this.group.groupCategory.name);
            } else {
                categoryText.setText("");
            }
        } else {
            publicStatusText.setText(R.string.private_group_summary);
            // For a private group the public settings container is hidden, and the category text
            // keeps whatever an earlier bind set.
            publicSettingContainer.setVisibility(View.GONE);
        }

        if (this.group.isChatEnabled()) {
            chatStatusText.setText(R.string.label_for_on);
        } else {
            chatStatusText.setText(R.string.label_for_off);
        }
    }
}
