/*
 * Base for screen layouts that inflate one layout resource and switch among a content view, an
 * error view and a loading view found by fixed ids. Any of the three may be absent, and
 * setViewsVisibility skips null views and starts or stops the spinner's rotation whenever the
 * loading view is shown or hidden. Subclasses find further views with findView and react to the
 * error view's retry button by overriding onRetry.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.kakao.group.R;

public class BaseLayout {
    public View rootView;
    protected View contentView, errorView, loadingView;
    private View retryButton;

    public BaseLayout(Context context, int layoutResId) {
        this(context, null, layoutResId);
    }

    /**
     * Inflates without attaching, using container only for layout params, so rootView must be
     * added to a parent elsewhere.
     */
    public BaseLayout(Context context, ViewGroup container, int layoutResId) {
        this(LayoutInflater.from(context).inflate(layoutResId, container, false));
    }

    protected BaseLayout(View view) {
        rootView = view;

        contentView = rootView.findViewById(R.id.content_view);
        errorView = rootView.findViewById(R.id.error_view);
        if (errorView != null) {
            retryButton = errorView.findViewById(R.id.bt_error_retry);
            if (retryButton != null) {
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRetry();
                    }
                });
            }
        }
        loadingView = rootView.findViewById(R.id.loading_view);
    }

    /**
     * Called by the retry button inside the error view; does nothing unless overridden.
     */
    protected void onRetry() {
    }

    public void showError() {
        setViewsVisibility(View.GONE, loadingView, contentView);
        setViewsVisibility(View.VISIBLE, errorView);
    }

    public final void hideError() {
        setViewsVisibility(View.GONE, errorView);
    }

    public final void showLoading() {
        setViewsVisibility(View.GONE, errorView, contentView);
        setViewsVisibility(View.VISIBLE, loadingView);
    }

    /**
     * Requires the layout to contain loading_view.
     */
    public final boolean isLoading() {
        return loadingView.getVisibility() == View.VISIBLE;
    }

    public final void showLoadingView() {
        setViewsVisibility(View.VISIBLE, loadingView);
    }

    public final void showContentView() {
        setViewsVisibility(View.VISIBLE, contentView);
    }

    public final void hideLoadingView() {
        setViewsVisibility(View.GONE, loadingView);
    }

    /**
     * Acts only while the loading view is visible. With animate, it fades out the error view if
     * showing, otherwise the loading view, and fades in the content; either way it ends with error
     * and loading gone and content visible.
     */
    public void setContentVisibleAnimated(boolean animate) {
        if (loadingView.getVisibility() == View.VISIBLE) {
            if (animate) {
                View hiddenView = (this.errorView == null || this.errorView.getVisibility() != View.VISIBLE) ? loadingView : this.errorView;
                if (hiddenView != null) {
                    hiddenView.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(), android.R.anim.fade_out));
                }
                contentView.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(), android.R.anim.fade_in));
            }
            setViewsVisibility(View.GONE, this.errorView, loadingView);
            setViewsVisibility(View.VISIBLE, contentView);
        }
    }

    public final <T extends View> T findView(int viewId) {
        // The cast is unchecked, so a mismatched type fails with ClassCastException where the
        // result is assigned; returns null when the id is not found.
        return rootView == null ? null : (T) rootView.findViewById(viewId);
    }

    protected void setViewsVisibility(int visibility, View... views) {
        for (View v : views) {
            if (v != null) {
                // Showing the loading view restarts the spinner and hiding it clears the
                // animation, so hiding it through this method also stops the rotation.
                if (v == loadingView && v.findViewById(R.id.iv_waiting_loading) != null) {
                    ImageView imageView = (ImageView) loadingView.findViewById(R.id.iv_waiting_loading);
                    if (visibility == View.VISIBLE) {
                        imageView.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(), R.anim.waiting_rotation));
                    } else {
                        imageView.clearAnimation();
                    }
                }
                v.setVisibility(visibility);
            }
        }
    }

    /**
     * Starts or stops the spinner directly without changing any visibility, for subclasses whose
     * setViewsVisibility leaves the spinner alone; requires loading_view to exist.
     */
    public final void setLoadingAnimation(boolean animate) {
        if (animate) {
            ImageView loadingImage = (ImageView) loadingView.findViewById(R.id.iv_waiting_loading);
            Animation animation = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.waiting_rotation);
            if (loadingImage != null) loadingImage.startAnimation(animation);
        } else {
            ImageView loadingImage = (ImageView) loadingView.findViewById(R.id.iv_waiting_loading);
            if (loadingImage != null) loadingImage.clearAnimation();
        }
    }

    public final Resources getResources() {
        return this.rootView.getContext().getResources();
    }
}
