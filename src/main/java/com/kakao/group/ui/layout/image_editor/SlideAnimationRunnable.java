package com.kakao.group.ui.layout.image_editor;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * Shows the filter container by fading it in and rising from its own height below with
 * deceleration. Hides it by the reverse, with acceleration.
 */
final class SlideAnimationRunnable implements Runnable {
    private final ImageEditorLayout layout;
    private final boolean show;
    private final View view;

    @Override
    public final void run() {
        ImageEditorLayout layout = this.layout;
        boolean show = this.show;
        View v = view;

        BaseInterpolator interpolator;
        float alpha;
        float translationY;
        float targetAlpha;
        float targetTranslationY;

        if (show) {
            alpha = 0f;
            translationY = v.getHeight();
            interpolator = new DecelerateInterpolator();
            targetAlpha = 1f;
            targetTranslationY = 0f;
        } else {
            alpha = 1f;
            translationY = 0f;
            interpolator = new AccelerateInterpolator();
            targetAlpha = 0f;
            targetTranslationY = v.getHeight();
        }
        // Starting values are set first, so each slide begins from its fixed endpoint whatever
        // state an earlier slide left.
        com.nineoldandroids.view.ViewHelper.setAlpha(v, alpha);
        com.nineoldandroids.view.ViewHelper.setTranslationY(v, translationY);
        com.nineoldandroids.view.ViewPropertyAnimator va = com.nineoldandroids.view.ViewPropertyAnimator.animate(v)
                .setInterpolator(interpolator)
                .alpha(targetAlpha)
                .translationY(targetTranslationY)
                .setListener(new ResetViewListener(layout, v, targetAlpha, targetTranslationY, show));
        // Stored in the tag before va.start(). setFilterVisible looks there for a running animator,
        // and ResetViewListener clears it.
        v.setTag(va);
        va.start();
    }

    private SlideAnimationRunnable(ImageEditorLayout layout, boolean show, View view) {
        this.layout = layout;
        this.show = show;
        this.view = view;
    }

    public static Runnable create(ImageEditorLayout layout, boolean show, View view) {
        return new SlideAnimationRunnable(layout, show, view);
    }
}
