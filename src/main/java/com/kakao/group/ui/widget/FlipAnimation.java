/*
 * Rotates a view in 3D about its Y axis, moving linearly from fromDegrees to toDegrees, around a
 * pivot given in pixels.
 */
package com.kakao.group.ui.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final float pivotX;
    private final float pivotY;
    private Camera camera;
    private boolean useYAxis = true;

    public FlipAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        useYAxis = true;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The camera is created here, so applyTransformation relies on the framework calling
        // initialize first.
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float startDegress = this.fromDegrees;
        float endDegrees = this.toDegrees;
        // Example: from 0 to 180 degrees, interpolatedTime 0.5 gives 90.
        float degress = startDegress + (endDegrees - startDegress) * interpolatedTime;

        final Camera camera = this.camera;
        final Matrix matrix = t.getMatrix();

        // save and restore keep each frame's rotation from adding onto the previous one.
        camera.save();

        if (useYAxis) {
            camera.rotateY(degress);
        } else {
            camera.rotateX(degress);
        }

        camera.getMatrix(matrix);
        camera.restore();
        // Moves the pivot to the origin before the rotation and back after it, so the view turns
        // around the pivot instead of its top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }
}
