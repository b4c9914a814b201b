/*
 * Draws its image as a circle by painting a disk with a BitmapShader, scaled center-crop style to
 * the view width. setImageDrawable and setImageBitmap rebuild the shader from the current
 * BitmapDrawable. onSizeChanged updates the radius and the shader matrix. onMeasure forces a
 * square of the measured width, which onDraw relies on when it centers the disk at (radius,
 * radius). onDraw paints only that disk, never the superclass image.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class CircleProfileImageView extends SquareNetworkImageView {
    private BitmapShader shader = null;
    private Paint shaderPaint = null;
    /**
     * Negative means not yet known. onDraw then falls back to half the measured width.
     */
    private float radius = -1;

    public CircleProfileImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius < 0) {
            radius = getMeasuredWidth() / 2;
        }
        if (shaderPaint != null) {
            // Nothing is drawn until a bitmap has been set through setImageDrawable.
            canvas.drawCircle(radius, radius, radius, shaderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division: a width of 101 gives a radius of 50.
        radius = w / 2;
        if (shaderPaint != null)
            shaderPaint.getShader().setLocalMatrix(getShaderMatrix());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        // getDrawable must be a BitmapDrawable here, or the cast throws ClassCastException.
        if (drawable == null || ((BitmapDrawable) getDrawable()).getBitmap() == null) {
            shader = null;
            shaderPaint = null;
        } else {
            // CLAMP repeats edge pixels past the bitmap, but the center-crop matrix already makes
            // the bitmap cover the whole square.
            shader = new BitmapShader(((BitmapDrawable) getDrawable()).getBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(getShaderMatrix());

            shaderPaint = new Paint();
            shaderPaint.setAntiAlias(true);
            shaderPaint.setShader(shader);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);

        if (bitmap == null || ((BitmapDrawable) getDrawable()).getBitmap() == null)
            shader = null;
        else {
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(getShaderMatrix());
        }
    }

    @Override
    public void setImageResource(int resId) {
        // Resource id 0 clears the image and the shader.
        if (resId != 0)
            setImageDrawable(getContext().getResources().getDrawable(resId));
        else
            setImageDrawable(null);
    }

    /**
     * Scales the shorter bitmap side to fill the view and centers the longer side. For example, a
     * 200x100 bitmap in a 100 px view gives a scale of 1 and tx = (100 - 200) * 0.5 = -50. size is
     * the measured width at the moment the matrix is built, and onSizeChanged rebuilds it on later
     * size changes.
     */
    private Matrix getShaderMatrix() {
        Matrix matrix = new Matrix();
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();

        float sx, sy, tx, ty;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int size = getMeasuredWidth();

        // For a positive size this reduces to w > h. With size 0, before measurement, both sides
        // are 0, so the else branch yields a scale of 0.
        if (w * size > size * h) {
            sx = sy = (float) size / h;
            tx = (size - w * sx) * 0.5f;
            ty = 0;
        }
        else {
            sx = sy = (float) size / w;
            tx = 0;
            ty = (size - h * sx) * 0.5f;
        }

        matrix.setScale(sx, sy);
        matrix.postTranslate(tx, ty);

        RectF dstRect = new RectF();
        dstRect.set(0, 0, size, size);
        RectF srcRect = new RectF();
        srcRect.set(0, 0, w, h);

        return matrix;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Forcing height to width keeps the view square for the centered disk.
        setMeasuredDimension(width, width);
    }
}
