package com.kakao.group.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap steps of the picture and image editors. Each returns a new bitmap and leaves the source as it is.
 */
public class BitmapUtil {

    /**
     * Turns the bitmap a quarter turn clockwise. Returns null when there is no memory for the copy.
     */
    public static Bitmap rotate(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        try {
            return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Scales the bitmap to fit within maxWidth by maxHeight, keeping its proportions.
     */
    public static Bitmap resizeBitmap(Bitmap source, int maxWidth, int maxHeight) {
        float scale = Math.min((float) maxWidth / source.getWidth(), (float) maxHeight / source.getHeight());
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        return Bitmap.createScaledBitmap(source, width, height, true);
    }
}
