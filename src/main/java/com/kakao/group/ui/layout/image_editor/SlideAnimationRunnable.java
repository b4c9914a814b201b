/*
 * Slides a view up into place while fading it in, or down by its own height while fading it out.
 * It sets the starting alpha and offset directly, then runs a property animator. ResetViewListener
 * applies the end state whether the animator ends or is cancelled, and hides the view after a
 * slide out.
 */
package com.kakao.group.ui.layout.image_editor;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;

final class SlideAnimationRunnable implements Runnable {
    private final ImageEditorLayout layout;
    private final boolean show;
    private final View view;

    @Override
    public final void run() {
        BaseInterpolator interpolator;
        float alpha;
        float translationY;
        float targetAlpha;
        float targetTranslationY;

        // Showing starts one view height down at alpha 0 and decelerates; hiding goes from the
        // resting position to one height down and alpha 0 while accelerating. Example: a 300 px
        // tall view slides in from translationY 300 to 0.
        if (show) {
            alpha = 0f;
            translationY = view.getHeight();
            interpolator = new DecelerateInterpolator();
            targetAlpha = 1f;
            targetTranslationY = 0f;
        } else {
            alpha = 1f;
            translationY = 0f;
            interpolator = new AccelerateInterpolator();
            targetAlpha = 0f;
            targetTranslationY = view.getHeight();
        }
        com.nineoldandroids.view.ViewHelper.setAlpha(view, alpha);
        com.nineoldandroids.view.ViewHelper.setTranslationY(view, translationY);
        com.nineoldandroids.view.ViewPropertyAnimator va = com.nineoldandroids.view.ViewPropertyAnimator.animate(view)
                .setInterpolator(interpolator)
                .alpha(targetAlpha)
                .translationY(targetTranslationY)
                .setListener(new ResetViewListener(layout, view, targetAlpha, targetTranslationY, show));
        // Stored in the tag before va.start(). setFilterVisible looks there for a running animator,
        // and ResetViewListener clears it.
        view.setTag(va);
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
