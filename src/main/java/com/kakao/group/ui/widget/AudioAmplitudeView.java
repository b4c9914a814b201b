package com.kakao.group.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.kakao.group.R;

/**
 * The recording level as a circle behind the image: baseSize is its smallest radius, and a value of
 * 100 fills the view.
 */
public class AudioAmplitudeView extends ImageView {
    public int baseSize;
    private int value;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AudioAmplitudeView(Context context) {
        this(context, null);
    }

    public AudioAmplitudeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.voice_amplitude));
    }

    /**
     * @param value the level from 0 to 100
     */
    public void setValue(int value) {
        this.value = Math.max(0, Math.min(value, 100));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        final float radius = baseSize + (maxRadius - baseSize) * value / 100f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.max(radius, 0f), paint);
        super.onDraw(canvas);
    }
}
