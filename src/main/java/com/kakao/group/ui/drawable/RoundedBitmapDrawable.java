/*
 * Draws a bitmap as a rounded rectangle that fills its bounds. The bitmap backs a clamping
 * BitmapShader on the paint. onBoundsChange stores the bounds and sets the shader matrix so the
 * bitmap is scaled and centered to cover them, cropping the axis that overflows. draw fills the
 * round rect with that paint, and a null bitmap draws nothing.
 */
package com.kakao.group.ui.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class RoundedBitmapDrawable extends Drawable {

    private Paint paint;
    private RectF bounds;
    private Bitmap bitmap;
    private Matrix matrix;
    private BitmapShader shader;
    private int bitmapWidth, bitmapHeight;

    private float cornerRadius;

    public RoundedBitmapDrawable(Bitmap bitmap, float cornerRadius) {
        super();

        // Zero gives square corners; a negative radius is rejected before any other state is
        // built.
        if (cornerRadius < 0) {
            throw new IllegalArgumentException("cornerRadius must be >= 0");
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        bounds = new RectF();

        matrix = new Matrix();

        bitmapWidth = bitmapHeight = -1;

        this.bitmap = bitmap;
        this.cornerRadius = cornerRadius;

        if (bitmap != null) {
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        this.bounds.set(bounds);

        // @formatter:off
        int bitmapWidth = this.bitmapWidth;
        int bitmapHeight = this.bitmapHeight;
        int viewWidth = bounds.width();
        int viewHeight = bounds.height();
        // Same center-crop rule as the path drawable: a 100x200 bitmap in a 100x100 view gives
        // 10000 > 20000 false, so ratio = 100 / 100 = 1.0, dx = 0 and dy = (100 - 200) * .5 = -50,
        // cropping 50 pixels off top and bottom.
        boolean fill = bitmapWidth * viewHeight > viewWidth * bitmapHeight;
        float resizeRatio = fill ? (float) viewHeight / bitmapHeight : (float) viewWidth / bitmapWidth;
        float dx = fill ? (viewWidth - bitmapWidth * resizeRatio) * .5f : 0.f;
        float dy = fill ? 0.f : (viewHeight - bitmapHeight * resizeRatio) * .5f;
        // @formatter:on

        matrix.reset();
        matrix.setScale(resizeRatio, resizeRatio);
        matrix.postTranslate((int) (dx + .5f), (int) (dy + .5f)); // round to the nearest pixel
        if (shader != null) {
            shader.setLocalMatrix(matrix);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            // cornerRadius is passed as both the x and y radius, so the corners are circular arcs.
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // The paint is shared with draw, so the new alpha shows only once the redraw requested
        // below happens.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
