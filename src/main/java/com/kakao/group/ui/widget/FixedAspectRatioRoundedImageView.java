/*
 * A RoundedImageView that sets its measured height to its measured width times an aspect ratio.
 * The ratio comes from the aspectRatio XML attribute and defaults to 1.0, which gives a square;
 * views built from attributes are always center-cropped.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import com.kakao.group.R;


public class FixedAspectRatioRoundedImageView extends RoundedImageView {

    private float aspectRatio = 1.0f;
    /**
     * Built from code there are no attributes: the ratio stays 1.0 and no crop position is set.
     */
    public FixedAspectRatioRoundedImageView(Context context) { super(context); }

    public FixedAspectRatioRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, -1);
    }

    public FixedAspectRatioRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }


    private void readAttributes(AttributeSet attrs, int defStyle) {
        // In the layout editor the attribute is not read, so the ratio stays 1.0.
        if (!isInEditMode()) {
            final TypedArray styledAttrs = getContext().obtainStyledAttributes(
                    attrs,
                    R.styleable.FixedAspectRatioRoundedImageView,
                    defStyle,
                    0);
            aspectRatio = styledAttrs.getFloat(R.styleable.FixedAspectRatioRoundedImageView_aspectRatio, 1.0f);
            styledAttrs.recycle();
        }

        //we always want to center crop
        setCropPosition(CropPosition.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first and only its width is kept. E.g. width 400 and ratio 0.75
        // gives height 300, truncated toward zero.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int size = getMeasuredWidth();
        final int height = (int)((float)size * aspectRatio);
        setMeasuredDimension(size, height);
    }

    public float getAspectRatio() { return aspectRatio; }
}
