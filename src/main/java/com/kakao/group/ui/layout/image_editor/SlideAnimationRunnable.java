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
        com.f.c.a_2.a(v, alpha);
        com.f.c.a_2.b(v, translationY);
        com.f.c.b_2 va = com.f.c.b_2.a(v)
                .a(interpolator)
                .b(targetAlpha)
                .a(targetTranslationY)
                .a(new ResetViewListener(layout, v, targetAlpha, targetTranslationY, show));
        // Stored in the tag before va.a(). setFilterVisible looks there for a running animator,
        // and ResetViewListener clears it.
        v.setTag(va);
        va.a();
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
