package com.kakao.group.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the part of its image inside a pie slice that grows clockwise from 12 o'clock with
 * value / maxValue.
 */
public class CircleClipProgressImageView extends ImageView {
    private float maxValue = 100f;
    private float value;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public CircleClipProgressImageView(Context context) {
        super(context);
    }

    public CircleClipProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleClipProgressImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float sweep = maxValue > 0 ? 360f * Math.min(value, maxValue) / maxValue : 0f;
        if (sweep <= 0f) {
            return;
        }
        if (sweep >= 360f) {
            super.onDraw(canvas);
            return;
        }
        // The slice reaches past the corners so the whole square image can show.
        final float cx = getWidth() / 2f;
        final float cy = getHeight() / 2f;
        final float radius = (float) Math.hypot(cx, cy);
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        clipPath.reset();
        clipPath.moveTo(cx, cy);
        clipPath.arcTo(bounds, -90f, sweep);
        clipPath.close();
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
