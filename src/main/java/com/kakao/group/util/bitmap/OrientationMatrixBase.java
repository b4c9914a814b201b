package com.kakao.group.util.bitmap;

import android.graphics.Matrix;

/**
 * A MatrixProvider from an EXIF orientation (1..8): the rotation and flip that show the image upright.
 */
public abstract class OrientationMatrixBase implements MatrixProvider {

    protected static Matrix orientationToMatrix(int orientation) {
        Matrix m = new Matrix();
        switch (orientation) {
            case 2:
                m.setScale(-1, 1);
                break;
            case 3:
                m.setRotate(180);
                break;
            case 4:
                m.setScale(1, -1);
                break;
            case 5:
                m.setRotate(90);
                m.postScale(-1, 1);
                break;
            case 6:
                m.setRotate(90);
                break;
            case 7:
                m.setRotate(-90);
                m.postScale(-1, 1);
                break;
            case 8:
                m.setRotate(-90);
                break;
            default:
                break;
        }
        return m;
    }
}
