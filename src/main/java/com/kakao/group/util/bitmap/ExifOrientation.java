/*
 * Reads the EXIF orientation tag of a file once, when it is constructed, and exposes it as a
 * transform matrix built by the inherited orientationToMatrix. A path already in the cache skips
 * the EXIF read.
 */
package com.kakao.group.util.bitmap;

import android.graphics.Matrix;
import android.media.ExifInterface;

import com.kakao.group.util.log.Logger;

import java.io.File;
import java.util.WeakHashMap;

public class ExifOrientation extends OrientationMatrixBase {

    private static WeakHashMap<String, Integer> orientationCache = new WeakHashMap<String, Integer>();

    public final int orientation;

    public ExifOrientation(File file) {
        String path = file.getAbsolutePath();

        int result;

        if (orientationCache.containsKey(path)) {
            result = orientationCache.get(path);
        } else {
            try {
                ExifInterface exif = new ExifInterface(path);
                // A file without the tag counts as ORIENTATION_NORMAL. Any failure to read it is
                // logged and stored as ORIENTATION_UNDEFINED.
                result = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } catch (Exception e) {
                Logger.logException(e);
                result = ExifInterface.ORIENTATION_UNDEFINED;
            }
        }

        this.orientation = result;
    }

    /**
     * If the matrix cannot be built, it falls back to an identity matrix, so callers always get a
     * non-null Matrix.
     */
    @Override
    public final Matrix getMatrix() {
        Matrix m;
        try {
            m = orientationToMatrix(orientation);
        } catch (Exception e) {
            Logger.logException(e);
            m = new Matrix();
        }

        return m;
    }
}
