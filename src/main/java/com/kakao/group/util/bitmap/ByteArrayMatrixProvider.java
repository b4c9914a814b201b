package com.kakao.group.util.bitmap;

import android.graphics.Matrix;
import android.media.ExifInterface;

import com.kakao.group.util.log.Logger;

import java.io.ByteArrayInputStream;

/**
 * The orientation matrix of a JPEG held in memory (the first len bytes of data).
 */
public class ByteArrayMatrixProvider extends OrientationMatrixBase {
    public final int orientation;

    public ByteArrayMatrixProvider(byte[] data, int len) {
        int result;
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(data, 0, len));
            result = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            Logger.logException(e);
            result = ExifInterface.ORIENTATION_UNDEFINED;
        }
        this.orientation = result;
    }

    @Override
    public Matrix getMatrix() {
        return orientationToMatrix(orientation);
    }
}
