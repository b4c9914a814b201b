/*
 * Rotates the hand image by a fixed angle about its own center; setRotate rebuilds the matrix, so
 * each run replaces the earlier rotation rather than adding to it.
 */
package com.kakao.group.ui.layout;

import android.graphics.Matrix;

class RotateHand implements Runnable {

    final PungTimeLayout layout;
    final float angle;

    RotateHand(PungTimeLayout layout, float angle) {
        this.layout = layout;
        this.angle = angle;
    }

    @Override
    public void run() {
        Matrix matrix = new Matrix();
        matrix.setRotate(angle, layout.handView.getWidth() / 2, layout.handView.getHeight() / 2);
        layout.handView.setImageMatrix(matrix);
        layout.handView.invalidate();
    }
}
