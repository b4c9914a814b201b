/*
 * Holds the last row of a paged list, which shows either a spinning loading indicator or an error
 * view that can be tapped. Adapters call showLoading or showError on each bind. When a
 * LoadMoreListener is set, tapping the error view asks for a retry and switches back to loading at
 * once.
 */
package com.kakao.group.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.kakao.group.R;

public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
    private View loadingView;
    private View errorView;
    private ImageView loadingIcon;
    /**
     * Package-private and set by the adapter after construction; when null, taps on the error view
     * do nothing.
     */
    LoadMoreListener listener;

    private Animation rotationAnimation;

    public LoadMoreViewHolder(View itemView) {
        super(itemView);

        loadingView = itemView.findViewById(R.id.vg_loading);
        loadingIcon = (ImageView) itemView.findViewById(R.id.iv_more_loading);
        errorView = itemView.findViewById(R.id.vg_error);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry();
                    showLoading();
                }
            }
        });

        // Loaded once per holder and reused by each call to showLoading.
        rotationAnimation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.waiting_rotation);
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingIcon.setAnimation(rotationAnimation);
        errorView.setVisibility(View.GONE);
    }

    public void showError() {
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        // Stops the rotation while the error view is shown.
        loadingIcon.clearAnimation();
    }

    public static interface LoadMoreListener {
        void onRetry();
    }
}
