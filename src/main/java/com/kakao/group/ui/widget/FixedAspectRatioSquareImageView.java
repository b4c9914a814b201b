/*
 * A SquareNetworkImageView whose measured height is its measured width times an aspect ratio from
 * the XML attributes, 1.0 when the attribute is absent.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.kakao.group.R;
import com.kakao.group.ui.view.SquareNetworkImageView;

public class FixedAspectRatioSquareImageView extends SquareNetworkImageView {
    private float aspectRatio = 1.0f;

    public FixedAspectRatioSquareImageView(Context context, AttributeSet attrs) {
        // defStyle 0 means no default style attribute is consulted.
        this(context, attrs, 0);
    }

    public FixedAspectRatioSquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        if (!isInEditMode()) {
            // Uses the FixedAspectRatioRoundedImageView styleable, so one aspectRatio attribute
            // serves both views.
            final TypedArray styledAttrs = getContext().obtainStyledAttributes(
                    attrs,
                    R.styleable.FixedAspectRatioRoundedImageView,
                    defStyle,
                    0);
            aspectRatio = styledAttrs.getFloat(R.styleable.FixedAspectRatioRoundedImageView_aspectRatio, 1.0f);
            styledAttrs.recycle();
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass's height is discarded: e.g. width 300 and ratio 1.5 gives height 450.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int size = getMeasuredWidth();
        final int height = (int)((float)size * aspectRatio);
        setMeasuredDimension(size, height);
    }

    public float getAspectRatio() { return aspectRatio; }


}
