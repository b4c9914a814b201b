/*
 * Animation listener that turns an ImageEditorImageView's image matrix by 90 degrees while scaling
 * it from 1 to a given factor about a fixed pivot. It reads the animated value as progress, where
 * 1 means the full turn and the target scale. Each frame applies only the change since the
 * previous frame. When the animation ends or is cancelled, the supplied matrix is overwritten with
 * savedMatrix, a redraw is posted and the view's animating flag is cleared.
 */
package com.kakao.group.ui.view.image_editor;

import android.graphics.Matrix;
import android.support.v4.view.ViewCompat;

import com.kakao.group.ui.view.EmptyCallbacks;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class RotateAnimationListener extends EmptyCallbacks {
    final ImageEditorImageView imageView;
    final float scale;
    final float pivotX;
    final float pivotY;
    final Matrix matrix;
    final Matrix savedMatrix;

    /**
     * Start at no rotation and unit scale, so the first frame applies all progress made so far.
     */
    float previousRotation = 0;
    float previousScale = 1;

    public RotateAnimationListener(ImageEditorImageView imageView, float scale, float pivotX, float pivotY, Matrix matrix, Matrix savedMatrix) {
        this.imageView = imageView;
        this.scale = scale;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.matrix = matrix;
        this.savedMatrix = savedMatrix;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();

        // For example, progress 0.5 with scale 2 gives 45 degrees and 1.5x. After a 0.25 frame
        // (22.5 degrees, 1.25x), this frame adds 22.5 degrees and 1.5/1.25 = 1.2x.
        float currentRotation = 0 + progress * 90;
        float currentScale = 1 + progress * (scale - 1);

        float rotationDiff = currentRotation - previousRotation;
        float scaleDiff = currentScale / previousScale;

        // Edits the matrix returned by getImageMatrix directly and posts an invalidate, since
        // setImageMatrix is not called.
        Matrix current = imageView.getImageMatrix();
        current.postRotate(rotationDiff, pivotX, pivotY);
        current.postScale(scaleDiff, scaleDiff, pivotX, pivotY);
        ViewCompat.postInvalidateOnAnimation(imageView);

        previousRotation = currentRotation;
        previousScale = currentScale;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        imageView.animating = true;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        resetMatrix();
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        resetMatrix();
    }

    private void resetMatrix() {
        matrix.set(savedMatrix);
        ViewCompat.postInvalidateOnAnimation(imageView);

        imageView.animating = false;
    }
}
