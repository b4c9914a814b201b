/*
 * Supplies the matrix that BitmapLoader applies to decoded bitmaps.
 */
package com.kakao.group.util.bitmap;

import android.graphics.Matrix;

public interface MatrixProvider {
    Matrix getMatrix();
}
