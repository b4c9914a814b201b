/*
 * Draws a crop overlay: a mask in the bg_crop_area color covers the whole view except a centered
 * hole, and a stroke outlines that hole. The hole is a circle for CIRCLE and the four-curve path
 * from createShapePath for SQUIRCLE and RECTANGLE; RECTANGLE also strokes a full-width horizontal
 * band around the center. onSizeChanged caches the size and rebuilds the mask path, which onDraw
 * only paints, so setCropType re-runs onSizeChanged before invalidating.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.kakao.group.R;

public class CircleCropAreaView extends View {

    public static final class CropType {
        public static final int SQUIRCLE = 1;
        public static final int CIRCLE = 2;
        public static final int RECTANGLE = 3;
        private static final int[] ALL = new int[] { SQUIRCLE, CIRCLE, RECTANGLE };
    }

    /**
     * Any int is accepted by setCropType, but onDraw throws IllegalStateException for values other
     * than the three CropType constants.
     */
    private int cropType = CropType.RECTANGLE;
    private final Path maskPath = new Path();
    private final Paint maskPaint = new Paint();
    private final Paint strokePaint = new Paint();

    private int viewWidth;
    private int viewHeight;

    private int padding;
    /**
     * Half the stroke width, used to push the circle and band strokes outward so they sit just
     * outside the masked edge.
     */
    private float strokeHalfWidth;

    public CircleCropAreaView(Context context) {
        super(context);
        initialize();
    }

    public CircleCropAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CircleCropAreaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        Resources resources = getResources();

        // Get Dimension
        padding = resources.getDimensionPixelSize(R.dimen.crop_area_padding);
        int strokeWidth = resources.getDimensionPixelSize(R.dimen.crop_area_stroke_width);
        strokeHalfWidth = strokeWidth / 2f;

        // Mask setup
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPaint.setColor(resources.getColor(R.color.bg_crop_area));
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Stroke setup
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(resources.getColor(R.color.stroke_circle_crop_area));
        strokePaint.setStrokeWidth(strokeWidth);
    }

    public void setCropType(int type) {
        cropType = type;
        // Passes the current size as both new and old so the mask path is rebuilt for the new type
        // without waiting for a real size change.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

    public int getCropType() {
        return cropType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int viewCenterX = viewWidth / 2;
        final int viewCenterY = viewHeight / 2;

        // Radius of the largest centered shape that fits the shorter side after padding; for a
        // 1080x1920 view with padding 40 it is min(540, 960) - 40 = 500.
        int shapeRadius = Math.min(viewCenterX, viewCenterY) - padding;
        int rectHeight = 0;

        switch (cropType) {
            case CropType.SQUIRCLE:
            case CropType.CIRCLE:
                break;
            case CropType.RECTANGLE:
                // Band height comes from the radius: with radius 500 it is (int)(0.47 * 1000) =
                // 470, so in a view centered at y 960 the band spans 725 to 1195.
                rectHeight = (int)(0.47f * 2 * shapeRadius);
                break;
            default:
                throw new IllegalStateException("Invalid CropType");
        }

        // Draw mask
        canvas.drawPath(maskPath, maskPaint);

        // Draw stroke
        if (cropType == CropType.CIRCLE) {
            // The radius grows by half the stroke width so the ring lies outside the hole instead
            // of straddling its edge.
            canvas.drawCircle(viewCenterX, viewCenterY, shapeRadius + strokeHalfWidth, strokePaint);
        } else {
            canvas.drawPath(createShapePath(viewCenterX, viewCenterY, shapeRadius), strokePaint);
        }

        if (rectHeight != 0) {
            int top = viewCenterY - (rectHeight / 2);
            int bottom = viewCenterY + (rectHeight / 2);
            // Horizontally the band runs from padding to width - padding, and every edge moves
            // outward by half the stroke width.
            cropRect.set(padding - strokeHalfWidth, top - strokeHalfWidth , viewWidth - padding + strokeHalfWidth, bottom + strokeHalfWidth);
            canvas.drawRect(cropRect, strokePaint);
        }
    }

    private RectF cropRect = new RectF();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();

        final int viewCenterX = viewWidth / 2;
        final int viewCenterY = viewHeight / 2;

        int shapeRadius = Math.min(viewCenterX, viewCenterY) - padding;

        // The mask is rebuilt on size change and on crop type change, from the current crop type.
        Path innerPath = new Path();
        innerPath.addRect(0, 0, viewWidth, viewHeight, Path.Direction.CW);

        Path outerPath;
        if (cropType == CropType.CIRCLE) {
            outerPath = new Path();
            outerPath.addCircle(viewCenterX, viewCenterY, shapeRadius, Path.Direction.CW);
        } else {
            outerPath = createShapePath(viewCenterX, viewCenterY, shapeRadius);
        }

        maskPath.reset();
        maskPath.addPath(innerPath);
        // Under the EVEN_ODD fill type set in initialize, the whole-view rectangle and the shape
        // inside it cancel out, leaving the shape's area unpainted.
        maskPath.addPath(outerPath);
    }

    private static Path createShapePath(int cx, int cy, int shapeRadius) {
        Path path = new Path();

        final float D = 0.985207f * shapeRadius; // Pre calculate variable

        // Starts at the top point and runs clockwise through the right, bottom and left points
        // back to the top; each curve bends toward a corner control point offset by D on both
        // axes.
        path.moveTo(cx, cy - shapeRadius);
        path.quadTo(cx + D, cy - D, cx + shapeRadius, cy);
        path.quadTo(cx + D, cy + D, cx, cy + shapeRadius);
        path.quadTo(cx - D, cy + D, cx - shapeRadius, cy);
        path.quadTo(cx - D, cy - D, cx, cy - shapeRadius);

        return path;
    }

}
