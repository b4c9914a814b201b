/*
 * Footer row for loading more items in a list. After inflating its layout, the view switches its
 * icon and label between a spinning loading look and a retry look through updateState, which
 * tracks the current LoadState and returns the previous one. Two other switches hide the divider,
 * icon and label, or replace the whole loading area with a group icon once the stream has ended.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kakao.group.R;

public class LoadMoreView extends RelativeLayout {
    private ImageView loadingIcon;
    private TextView moreText;
    private View divider;
    private View loadingView;
    private View groupIconView;
    /**
     * Compared by updateState so that a repeated request for the current state does no view work.
     */
    LoadState state = LoadState.NORMAL;

    public LoadMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public LoadMoreView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.view_load_more, this);
        divider = view.findViewById(R.id.divider);
        loadingIcon = (ImageView) view.findViewById(R.id.iv_more_loading);
        moreText = (TextView) view.findViewById(R.id.tv_more);
        loadingView = view.findViewById(R.id.vg_loading);
        groupIconView = view.findViewById(R.id.vg_group_icon);

        // Made clickable so the row itself receives clicks, although no click listener is set
        // here.
        setClickable(true);
    }

    /**
     * Returns the state held before the call, so a caller can tell what changed; passing the
     * current state again returns it unchanged. If the icon or label was not found in the layout,
     * NORMAL is returned and nothing is stored.
     */
    public LoadState updateState(LoadState state) {
        if (loadingIcon == null || moreText == null) {
            return LoadState.NORMAL;
        } else if (state == this.state) {
            return this.state;
        } else if (this.state == state) {
            // do nothing
        } else if (state == LoadState.RUNNING) {
            loadingIcon.setBackgroundResource(R.drawable.loading_circle_s);
            moreText.setText(getContext().getResources().getString(R.string.label_for_loading));
            // The rotation is loaded each time RUNNING is entered and keeps spinning the icon
            // until FAILED or another state clears it.
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.waiting_rotation);
            loadingIcon.startAnimation(animation);
        } else if (state == LoadState.FAILED) {
            loadingIcon.clearAnimation();
            loadingIcon.setImageBitmap(null);
            loadingIcon.setBackgroundResource(R.drawable.selector_retry);
            moreText.setText(getContext().getResources().getString(R.string.label_for_more_error));
        } else
            loadingIcon.clearAnimation();

        // Reached on every real change, including NORMAL, which only stops the spin and keeps the
        // last icon and text; going from NORMAL to RUNNING returns NORMAL.
        LoadState beforeState = this.state;
        this.state = state;
        return beforeState;
    }

    /**
     * Uses INVISIBLE rather than GONE, so the row keeps its height while the divider, icon and
     * label are hidden.
     */
    public void setLoadingViewInvisible(boolean isInvisible) {
        if (isInvisible) {
            divider.setVisibility(INVISIBLE);
            loadingIcon.setVisibility(INVISIBLE);
            moreText.setVisibility(INVISIBLE);
        } else {
            divider.setVisibility(VISIBLE);
            loadingIcon.setVisibility(VISIBLE);
            moreText.setVisibility(VISIBLE);
        }
    }

    /**
     * At the end of the stream the loading area leaves the layout and the group icon takes its
     * place; false restores the loading area.
     */
    public void setEndOfStream(boolean isEnd) {
        if (isEnd) {
            loadingView.setVisibility(GONE);
            groupIconView.setVisibility(VISIBLE);
        } else {
            loadingView.setVisibility(VISIBLE);
            groupIconView.setVisibility(GONE);
        }
    }
}
