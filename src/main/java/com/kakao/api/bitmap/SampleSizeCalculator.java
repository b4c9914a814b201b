/*
 * Computes an integer downscale factor for decoding an image of a given size toward a requested
 * size; it returns 1 when the image already fits.
 */
package com.kakao.api.bitmap;

public class SampleSizeCalculator {
    private SampleSizeCalculator() {
    }

    public static int calculateInSampleSize(float width, float height, int reqWidth, int reqHeight) {
        if (height <= reqHeight && width <= reqWidth)
            return 1;

        int inSampleSize;

        // The start is the rounded ratio of the shorter side, e.g. 4000x3000 into 1000x1000 gives
        // round(3000/1000) = 3.
        if (width > height)
            inSampleSize = Math.round(height / reqHeight);
        else
            inSampleSize = Math.round(width / reqWidth);

        float totalPixels = width * height;
        float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // Raises the factor until the scaled pixel count is at most twice the requested area:
        // 12,000,000/9 is about 1,333,333, below 2,000,000, so 3 stays. A start of 0 divides a
        // float by zero, giving Infinity, so the loop lifts it to at least 1.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }
}
