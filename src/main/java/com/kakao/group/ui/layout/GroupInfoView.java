/*
 * Group information screen: the constructor looks up the views and wires the shortcut and favorite
 * buttons, bindGroup fills everything from a GroupModel and wires the remaining clickable views,
 * and onClick turns taps into GroupInfoListener calls. Edit, URL and host taps can only reach the
 * listener after bindGroup has run, since their click listeners are set there. Every bind ends by
 * calling setContentVisibleAnimated, so bindGroup should be called once the group data is ready.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.widget.GroupCoverImageView;
import com.kakao.group.ui.widget.IconButton;

public class GroupInfoView extends BaseLayout implements View.OnClickListener {
    private final GroupInfoListener listener;
    private final GroupCoverImageView coverImage;
    private final TextView nameText;
    private final TextView descriptionText;
    private final ImageView openStatusIcon;
    private final TextView memberCountText;
    private final TextView hostNameText;
    private final TextView createdAtText;
    private final TextView categoryText;
    private final TextView chatEnabledText;
    private final IconButton favoriteButton;
    /**
     * Shown only for disposable groups, together with the date they end.
     */
    private View pungInfoContainer;
    private TextView pungDateText;

    public GroupInfoView(Context context, final GroupInfoListener listener) {
        super(context, R.layout.layout_group_info);
        this.listener = listener;
        findView(R.id.btn_create_shortcut).setOnClickListener(this);
        this.coverImage = (GroupCoverImageView) findView(R.id.iv_group_cover);
        this.nameText = (TextView) findView(R.id.tv_name);
        this.descriptionText = (TextView) findView(R.id.tv_description);
        this.openStatusIcon = (ImageView) findView(R.id.iv_group_open_status);
        this.memberCountText = (TextView) findView(R.id.tv_group_member_count);
        this.hostNameText = (TextView) findView(R.id.tv_group_host_name);
        this.createdAtText = (TextView) findView(R.id.tv_group_created_at);
        this.categoryText = (TextView) findView(R.id.tv_group_category);
        this.chatEnabledText = (TextView) findView(R.id.tv_chat_enabled);
        this.favoriteButton = (IconButton) findView(R.id.btn_favorite_group);
        this.favoriteButton.setOnClickListener(this);
        this.pungInfoContainer = findView(R.id.vg_pung_info);
        this.pungDateText = (TextView) findView(R.id.tv_pung_date);
    }

    public final void bindGroup(GroupModel group) {
        this.coverImage.setImageUrl(group.getAppropriateIconUrl());
        this.coverImage.setIconDeco(group.iconDecoratorUrl);
        View editButton = this.findView(R.id.btn_edit);

        // When the check passes, the edit button is shown and wired; otherwise it is only hidden,
        // and a GONE view receives no taps.
        if (group.hostId == AccountManager.getInstance().getAccountType()) {
            editButton.setVisibility(View.VISIBLE);
            editButton.setOnClickListener(this);
        } else {
            editButton.setVisibility(View.GONE);
        }

        this.nameText.setText(group.name);

        // A null or empty description hides the text view entirely instead of leaving a blank
        // line.
        if (TextUtils.isEmpty(group.description)) {
            this.descriptionText.setVisibility(View.GONE);
        } else {
            this.descriptionText.setVisibility(View.VISIBLE);
            this.descriptionText.setText(group.description);
        }

        if (group.isPublicGroup()) {
            openStatusIcon.setImageResource(R.drawable.info_icon_open);
        } else {
            openStatusIcon.setImageResource(R.drawable.info_icon_close);
        }

        // memberCount fills the placeholder of the format string resource.
        String memberCountStr = rootView.getContext().getString(R.string.format_group_search_member_count, group.memberCount);
        this.memberCountText.setText(memberCountStr);
        // Wired on every bind even when the name is hidden below; a GONE view receives no taps.
        this.hostNameText.setOnClickListener(this);

        if (group.host != null) {
            // Html.fromHtml lets the resource string carry markup around the host's name.
            this.hostNameText.setText(Html.fromHtml(getResources().getString(R.string.label_for_group_host_name, group.host.getName())));
            this.hostNameText.setVisibility(View.VISIBLE);
        } else {
            this.hostNameText.setVisibility(View.GONE);
        }

        this.createdAtText.setText(group.getFormattedCreationTime());

        if (group.groupCategory != null) {
            this.categoryText.setText(group.groupCategory.name);
        } else {
            this.categoryText.setText(R.string.label_for_category_not_available);
        }

        TextView urlText;

        // The URL row appears only for public groups that have a uri; its text is the prefix
        // resource followed by uri.
        if (group.uri != null && group.isPublicGroup()) {
            findView(R.id.vg_group_url).setVisibility(View.VISIBLE);
            urlText = (TextView) rootView.findViewById(R.id.tv_group_url);
            urlText.setText(getResources().getString(R.string.group_url_prefix) + group.uri);
            urlText.setOnClickListener(this);
        } else {
            findView(R.id.vg_group_url).setVisibility(View.GONE);
        }

        if (group.isChatEnabled()) {
            this.chatEnabledText.setText(R.string.label_for_chat_is_enabled);
        } else {
            this.chatEnabledText.setText(R.string.label_for_chat_is_disabled);
        }

        // ordered picks the filled or the empty star icon.
        if (group.ordered) {
            this.favoriteButton.setIconImageResource(R.drawable.icon_star_on);
        } else {
            this.favoriteButton.setIconImageResource(R.drawable.icon_star_off);
        }

        if (group.isDisposableGroup()) {
            coverImage.setDimmed(true);
            pungInfoContainer.setVisibility(View.VISIBLE);
            // One millisecond is subtracted so an end time exactly at midnight shows the previous
            // day: a deactivatedAt of 00:00:00.000 on the 10th becomes 23:59:59.999 on the 9th, so
            // the 9th is shown as a numeric date with year.
            long remaining = group.deactivatedAt.getTime() - 1;
            String remainingDaysString = DateUtils.formatDateTime(pungDateText.getContext(), remaining, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
            pungDateText.setText(remainingDaysString);
        } else {
            // Both branches set dimming and visibility, so rebinding from a disposable group to a
            // normal one clears the earlier state.
            coverImage.setDimmed(false);
            pungInfoContainer.setVisibility(View.GONE);
        }

        setContentVisibleAnimated(false);
    }

    @Override
    public void onClick(View v) {
        // Each view id maps to exactly one listener call; a click from any other view is ignored.
        switch (v.getId()) {
            case R.id.btn_create_shortcut:
                listener.onShortcutClicked();
                break;
            case R.id.tv_group_url:
                listener.onUrlClicked();
                break;
            case R.id.btn_edit:
                listener.onEditClicked();
                break;
            case R.id.tv_group_host_name:
                listener.onHostClicked();
                break;
            case R.id.btn_favorite_group:
                listener.onFavoriteClicked();
                break;
        }
    }


    public interface GroupInfoListener {
        void onShortcutClicked();

        void onUrlClicked();

        void onEditClicked();

        void onHostClicked();

        void onFavoriteClicked();
    }
}
