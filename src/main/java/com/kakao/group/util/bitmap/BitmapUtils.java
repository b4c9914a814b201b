/*
 * Static helpers shared by the loaders and the cropper: applying a matrix while recycling the
 * source, a global side limit in maxSize (default 2048) for clamping and downscaling, and reading
 * a rotation back from a matrix's coefficients.
 */
package com.kakao.group.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * An identity matrix returns the same bitmap. Otherwise the source is recycled whenever a
     * distinct bitmap was produced.
     */
    public static Bitmap applyMatrix(Bitmap bitmap, Matrix transform) {
        if (!transform.isIdentity()) {
            Bitmap transformed = Bitmap.createBitmap(
                    bitmap,
                    0, 0,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    transform,
                    true
            );

            if (transformed != null && bitmap != transformed) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            return transformed;
        } else {
            return bitmap;
        }
    }

    /**
     * This is a global shared by every caller, and 0 turns the limits off. setMaxSize ignores 0,
     * so only a direct write to the field can turn them off.
     */
    public static int maxSize = 2048;

    public static int clampToMaxSize(int size) {
        return maxSize != 0 ? Math.min(size, maxSize) : size;
    }

    public static void setMaxSize(int pixels) {
        if (pixels != 0) {
            BitmapUtils.maxSize = pixels;
        }
    }

    public static Bitmap downscaleToMax(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }

        int w = bmp.getWidth();
        int h = bmp.getHeight();

        // For example, 4096x3072 with a limit of 2048 gives scale 0.5 and a 2048x1536 bitmap, and
        // the source is recycled.
        if (maxSize != 0 && (w > maxSize || h > maxSize)) {
            float scale = maxSize / (float) Math.max(w, h);
            Bitmap out = Bitmap.createScaledBitmap(bmp, (int) (w * scale), (int) (h * scale), true);
            bmp.recycle();
            return out;
        }

        return bmp;
    }

    public static boolean isQuarterTurn(Matrix m) {
        float[] coeff = new float[9];
        m.getValues(coeff);

        // Index 0 is the x scale, which is 0 for a pure 90 or 270 degree rotation.
        return coeff[0] == 0;
    }

    /**
     * Only exact ±1 skew or scale values match. A rotation combined with scaling, or any other
     * angle, reports 0.
     */
    public static int getRotationDegrees(Matrix m) {
        float[] coeff = new float[9];
        m.getValues(coeff);

        if (coeff[0] == 1 && coeff[4] == 1) {
            // no rotation
            return 0;
        } else if (coeff[1] == -1 && coeff[3] == 1) {
            return 90;
        } else if (coeff[0] == -1 && coeff[4] == -1) {
            return 180;
        } else if (coeff[1] == 1 && coeff[3] == -1) {
            return 270;
        }

        return 0;
    }
}
