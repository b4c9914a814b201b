/*
 * Draws a bitmap clipped to a fixed closed outline made of cubic curves. The constructor wraps the
 * bitmap in a clamping BitmapShader on an anti-aliased paint. onBoundsChange fits the shader to
 * the new bounds by center-crop scaling and rebuilds the outline path scaled to the bounds width.
 * draw then fills that path with the paint, so bitmap pixels show only inside the outline. A null
 * bitmap draws nothing, and alpha or color filter changes go to the shared paint and request a
 * redraw.
 */
package com.kakao.group.ui.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class PathBitmapDrawable extends Drawable {

    private Paint paint;
    private Path path;
    private RectF bounds;
    private Bitmap bitmap;
    private Matrix matrix;
    private BitmapShader shader;
    private int bitmapWidth, bitmapHeight;

    //@formatter:off
    public static final PointF[] OUTLINE_POINTS = new PointF[] {
        new PointF(77.0f, 0.0f),
        new PointF(109.5f, 5.0f), new PointF(82.0f, 0.0f), new PointF(95.5f, 0.0f),
        new PointF(145.5f, 36.5f), new PointF(125.5f, 10.0f), new PointF(138.5f, 21.5f),
        new PointF(153.5f, 76.5f), new PointF(153.5f, 51.5f), new PointF(153.5f, 70.5f),
        new PointF(145.5f, 116.0f), new PointF(153.5f, 82.5f), new PointF(153.5f, 101.0f),
        new PointF(109.5f, 147.5f), new PointF(138.5f, 131.0f), new PointF(125.5f, 142.5f),
        new PointF(77.0f, 152.5f), new PointF(95.5f, 152.5f), new PointF(81.8f, 152.5f),
        new PointF(44.0f, 147.5f), new PointF(71.7f, 152.5f), new PointF(58.0f, 152.5f),
        new PointF(8.0f, 116.0f), new PointF(28.0f, 142.5f), new PointF(15.0f, 131.0f),
        new PointF(0.0f, 76.5f), new PointF(0.0f, 101.0f), new PointF(0.0f, 82.5f),
        new PointF(8.0f, 36.5f), new PointF(0.0f, 70.5f), new PointF(0.0f, 51.5f),
        new PointF(44.0f, 5.0f), new PointF(15.0f, 21.5f), new PointF(28.0f, 10.0f),
        new PointF(77.0f, 0.0f), new PointF(58.0f, 0.0f), new PointF(71.5f, 0.0f)
    };
    //@formatter:on

    public PathBitmapDrawable(Bitmap bitmap) {
        super();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        path = new Path();
        bounds = new RectF();

        matrix = new Matrix();

        // -1 marks a missing bitmap; the scaling math in onBoundsChange still runs with it, but
        // its result is never applied because shader stays null.
        bitmapWidth = bitmapHeight = -1;

        this.bitmap = bitmap;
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
        final int bitmapWidth = this.bitmapWidth;
        final int bitmapHeight = this.bitmapHeight;
        final int viewWidth = bounds.width();
        final int viewHeight = bounds.height();
        // True when the bitmap's aspect ratio is wider than the view's, compared by cross products
        // so no division is needed; then the height is matched and the sides are cropped,
        // otherwise the width is matched and top and bottom are cropped. Example: a 200x100 bitmap
        // in a 100x100 view gives 20000 > 10000, ratio 100 / 100 = 1.0, dx = (100 - 200) * .5 =
        // -50, dy = 0.
        final boolean fill = bitmapWidth * viewHeight > viewWidth * bitmapHeight;
        final float resizeRatio = fill? (float) viewHeight / bitmapHeight : (float) viewWidth / bitmapWidth;
        final float dx = fill? (viewWidth - bitmapWidth * resizeRatio) * .5f : 0.f;
        final float dy = fill? 0.f : (viewHeight - bitmapHeight * resizeRatio) * .5f;
        // @formatter:on

        matrix.reset();
        matrix.setScale(resizeRatio, resizeRatio);
        matrix.postTranslate((int) (dx + .5f), (int) (dy + .5f)); // round to the nearest pixel
        if (shader != null) {
            shader.setLocalMatrix(matrix);
        }

        path.reset();
        // OUTLINE_POINTS holds a start point, then groups of three (end point, first control
        // point, second control point) in a 153.5 by 152.5 space; its 37 entries give 12 curves,
        // read by the loop below.
        path.moveTo(OUTLINE_POINTS[0].x, OUTLINE_POINTS[0].y);
        for (int i = 1, size = OUTLINE_POINTS.length; i < size; i += 3) {
            final PointF point = OUTLINE_POINTS[i];
            final PointF p1 = OUTLINE_POINTS[i + 1];
            final PointF p2 = OUTLINE_POINTS[i + 2];
            path.cubicTo(p1.x, p1.y, p2.x, p2.y, point.x, point.y);
        }

        final Matrix m = new Matrix();
        final int newViewWidth = bounds.width();
        // Both factors come from the bounds width, so the outline spans the full width and its
        // height is width * 152.5 / 153.5, whatever the bounds height is.
        m.setScale(newViewWidth / 153.5f, newViewWidth / 152.5f);
        path.transform(m);

        path.close();
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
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
        // Reported as translucent because pixels outside the outline are left transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
