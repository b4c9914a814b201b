/*
 * Shows a publicized group card inside an activity detail, or a placeholder when the group is
 * gone. Construction inflates the layout and wires the active card as the only click target; bind
 * fills in cover image, name, host, member count and join texts. A tap anywhere on the active card
 * reaches the optional PublicizedGroupListener, and is ignored until setLayoutListener has been
 * called.
 */
package com.kakao.group.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.image.ImageConfig;
import com.kakao.group.model.GroupPublicizingModel;
import com.kakao.group.ui.widget.GroupCoverImageView;

@SuppressWarnings("deprecation")
public class ActivityDetailPublicizedGroupView extends FrameLayout implements View.OnClickListener {
    /**
     * May stay null; onClick checks it before use.
     */
    private PublicizedGroupListener listener;
    private ViewGroup inactiveGroup, activeGroup;
    private GroupCoverImageView coverImage;
    private TextView nameView, descriptionView, joinMessageView;
    private Button joinButton;

    public ActivityDetailPublicizedGroupView(Context context) {
        super(context);
        init(context, null);
    }

    public ActivityDetailPublicizedGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ActivityDetailPublicizedGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_group_acitivty_publicize_item, this, true);

        // Clearing the root background lets the card take the background of the detail screen.
        findViewById(R.id.root).setBackgroundResource(0);

        inactiveGroup = (ViewGroup) findViewById(R.id.vg_inactive_group);
        activeGroup = (ViewGroup) findViewById(R.id.vg_active_group);
        activeGroup.setOnClickListener(this);
        coverImage = (GroupCoverImageView) activeGroup.findViewById(R.id.iv_group_cover);
        nameView = (TextView) activeGroup.findViewById(R.id.tv_group_name);
        descriptionView = (TextView) activeGroup.findViewById(R.id.tv_group_description);
        joinMessageView = (TextView) activeGroup.findViewById(R.id.tv_join_message);
        joinButton = (Button) activeGroup.findViewById(R.id.btn_join);
        // The join button ignores taps itself and mirrors the card's pressed state, so a tap
        // anywhere on the card goes to activeGroup's listener.
        joinButton.setClickable(false);
        joinButton.setDuplicateParentStateEnabled(true);
        // Swaps the cover overlay for the selector used on activity detail screens.
        ImageView overlayImage = (ImageView) coverImage.findViewById(R.id.view_overlay_iv);
        overlayImage.setImageResource(R.drawable.selector_group_cover_activity_detail);
    }

    public void bind(GroupPublicizingModel model) {
        Context context = getContext();
        // A null model and a removed group both show only the inactive placeholder.
        if (model == null || model.removedGroup) {
            activeGroup.setVisibility(GONE);
            inactiveGroup.setVisibility(VISIBLE);
        }
        else {
            activeGroup.setVisibility(VISIBLE);
            inactiveGroup.setVisibility(GONE);
            coverImage.loadImage(model.group.iconUrl, ImageConfig.getInstance().getGroupCoverOptions());
            nameView.setText(model.group.name);
            descriptionView.setText(context.getString(R.string.label_for_publicized_group_description,
                    model.group.host.getName(), model.group.memberCount));
            joinMessageView.setText(model.buttonDescription);
            joinButton.setText(model.buttonLabel);
            // The button link is kept as a tag on the button; clicks here only notify the
            // listener.
            joinButton.setTag(model.buttonLink);
        }
    }

    public void onClick(View v) {
        if (listener != null) {
            listener.onGroupClicked();
        }
    }

    public void setLayoutListener(PublicizedGroupListener listener) {
        this.listener = listener;
    }
}
