package com.kakao.group.ui.layout.image_editor;

import android.view.View;

import com.kakao.group.ui.view.EmptyCallbacks;

/**
 * Listener for the filter container's slide animation.
 */
class ResetViewListener extends EmptyCallbacks {
    private final ImageEditorLayout layout;
    private final View view;
    private final float alpha;
    private final boolean show;
    private final float translationY;

    ResetViewListener(ImageEditorLayout layout, View view, float alpha, float translationY, boolean show) {
        this.layout = layout;
        this.view = view;
        this.alpha = alpha;
        this.translationY = translationY;
        this.show = show;
    }

    @Override
    public final void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
        resetView();
    }

    @Override
    public final void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
        resetView();
    }

    /**
     * Both callbacks end here. They set the target alpha and translationY on the view, clear
     * the animator from the tag, and hide the view after a slide out.
     */
    private void resetView() {
        com.nineoldandroids.view.ViewHelper.setAlpha(view, alpha);
        com.nineoldandroids.view.ViewHelper.setTranslationY(view, translationY);
        view.setTag(null);
        if (!show) {
            view.setVisibility(View.GONE);
        }
    }

}
