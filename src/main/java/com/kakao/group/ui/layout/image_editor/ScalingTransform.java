/*
 * A Glide FitCenter transformation that first shrinks oversized bitmaps itself into a new RGB_565
 * bitmap, then hands the result to FitCenter's usual fitting.
 */
package com.kakao.group.ui.layout.image_editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class ScalingTransform extends com.bumptech.glide.load.resource.bitmap.FitCenter {
    final int targetWidth;
    final int targetHeight;

    public ScalingTransform(Context context, int maxSize) {
        this(context, maxSize, maxSize);
    }

    private ScalingTransform(Context context, int maxWidth, int maxHeight) {
        super(context);
        targetWidth = maxWidth;
        targetHeight = maxHeight;
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap original, int outWidth, int outHeight) {
        int width = original.getWidth();
        int height = original.getHeight();
        Bitmap scaled;
        // The size test uses the constructor's target, while the scale uses the requested output
        // size. Example: a 4000x3000 source with 1000x1000 requested gives scale = min(0.25,
        // 0.333) = 0.25, so the result is 1000x750.
        if (width > targetWidth || height > targetHeight) {
            float scale = Math.min(((float) outWidth) / ((float) width), ((float) outHeight) / ((float) height));
            width = (int) (((float) width) * scale);
            height = (int) (((float) height) * scale);
            scaled = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(scaled);
            Paint paint = new Paint(7);
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            canvas.drawBitmap(original, matrix, paint);
        } else {
            // Bitmaps within the target pass to FitCenter unchanged.
            scaled = original;
        }
        return super.transform(pool, scaled, outWidth, outHeight);
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache key for transformed results.
        return "ScalingTransform";
    }
}
