/*
 * Rotates the current page's image by 90 degrees with an animation, scaling it so the crop area,
 * or the whole drawable when there is no crop, fits the view after turning. A click during a
 * running rotation changes nothing. Every click, including the one with no drawable, logs the
 * analytics event exactly once.
 */
package com.kakao.group.ui.layout.image_editor;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.kakao.group.config.ResourceKeys;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.ui.view.image_editor.ImageEditorImageView;
import com.kakao.group.ui.view.image_editor.RotateAnimationListener;

final class RotateClickListener implements View.OnClickListener {
    private final ImageEditorLayout layout;

    @Override
    public final void onClick(View v) {
        int position = layout.pager.getCurrentItem();

        ImageEditPage page = layout.adapter.getPageAt(position);
        if (!page.imageView.animating) {
            // The stored orientation changes before any checks, so it also changes when the
            // drawable is missing and no animation runs.
            page.editInfo.rotateOrientation();

            ImageEditorImageView imageView = page.imageView;
            Rect cropRect = page.editInfo.getCropRect();
            Matrix startMatrix = imageView.getImageMatrix();

            RectF cropRectF;
            if (cropRect != null) {
                cropRectF = new RectF(cropRect);
            } else {
                if (imageView.getDrawable() == null) {
                    AnalyticsManager.trackEvent(ResourceKeys.resourceKeyImageEditor, ResourceKeys.resourceKeyRotate);
                    return;
                }
                cropRectF = new RectF(imageView.getDrawable().getBounds());
            }
            // Converts the rectangle from image coordinates to view coordinates with the current
            // matrix.
            startMatrix.mapRect(cropRectF);

            Rect screenRect = new Rect();
            imageView.getLocalVisibleRect(screenRect);
            screenRect.offsetTo(0, 0);

            // Width and height are crossed because the rectangle turns by 90 degrees. Example: a
            // 1000x500 on-screen crop in a 1080x1920 view gives min(1080/500, 1920/1000) =
            // min(2.16, 1.92) = 1.92.
            float desiredScale = Math.min(screenRect.width() / cropRectF.height(), screenRect.height() / cropRectF.width());

            float px = imageView.getWidth() / 2f;
            float py = imageView.getHeight() / 2f;

            Matrix targetMatrix = new Matrix(startMatrix);
            // Rotation and scale both pivot on the view centre. RotateAnimationListener receives
            // the start and target matrices along with every update of the 0-to-1 animator.
            targetMatrix.postRotate(90, px, py);
            targetMatrix.postScale(desiredScale, desiredScale, px, py);

            RotateAnimationListener listener = new RotateAnimationListener(imageView, desiredScale, px, py, startMatrix, targetMatrix);
            com.nineoldandroids.animation.ValueAnimator animator = com.nineoldandroids.animation.ValueAnimator.ofFloat(0f, 1f);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(listener);
            animator.addUpdateListener(listener);
            animator.start();
        }
        AnalyticsManager.trackEvent(ResourceKeys.resourceKeyImageEditor, ResourceKeys.resourceKeyRotate);
    }

    private RotateClickListener(ImageEditorLayout layout) {
        this.layout = layout;
    }

    public static View.OnClickListener create(ImageEditorLayout layout) {
        return new RotateClickListener(layout);
    }
}
