package com.kakao.group.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose height is its width times the aspect ratio (height / width); a ratio of 0
 * leaves the measured height.
 */
public class AspectRatioForegroundImageView extends ImageView {
    private float aspectRatio;

    public AspectRatioForegroundImageView(Context context) {
        super(context);
    }

    public AspectRatioForegroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioForegroundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio > 0) {
            final int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width * aspectRatio));
        }
    }
}
