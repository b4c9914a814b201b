/*
 * Shrinks a bitmap by a whole-number factor and runs a BlurProcessor filter over the smaller copy.
 * If the filter throws anything, it returns the downscaled copy unfiltered.
 */
package com.kakao.group.util.bitmap;

import android.graphics.Bitmap;

import com.effect.blur.BlurProcessor;

public class BitmapEffects {
    public static Bitmap applyBlur(Bitmap input) {
        // Each side is divided by 180 and the smaller quotient is used, never below 1. For
        // example, 1000x800 gives min(5, 4) = 4 and a 250x200 copy.
        int downscaleFactor = Math.max(Math.min(input.getWidth() / 180, input.getHeight() / 180), 1);

        Bitmap scaledInput = Bitmap.createScaledBitmap(
                input,
                input.getWidth() / downscaleFactor, input.getHeight() / downscaleFactor,
                true
        );

        try {
            BlurProcessor processor = new BlurProcessor(scaledInput);
            processor.output = processor.filter.apply(processor.input);
            return processor.output;
        } catch (Throwable e) {
            // fall back to the downscaled, unfiltered bitmap
            return scaledInput;
        }
    }
}
