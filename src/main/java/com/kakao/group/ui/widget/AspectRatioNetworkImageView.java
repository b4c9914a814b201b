/*
 * Network image view whose measured height is its measured width times a ratio read from layout
 * attributes, truncated to whole pixels; for example, width 1080 with ratio 0.5625 gives 607.5,
 * which becomes 607.
 */
package com.kakao.group.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import com.kakao.group.R;
import com.kakao.group.vendor.volley.toolbox.NetworkImageView;

/**
 * Keeps the height at the measured width multiplied by the aspect ratio
 * attribute, e.g. 0.5625 for 16:9.
 */
public class AspectRatioNetworkImageView extends NetworkImageView {
    /**
     * Stays 1, a square, when the view is built through the one-argument constructor, which reads
     * no attributes.
     */
    private float aspectRatio = 1;

    public AspectRatioNetworkImageView(Context context) {
        super(context);
    }

    public AspectRatioNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, -1);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AspectRatioNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    /**
     * Only aspectRatio of the styleable is read, with 1 as the fallback.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Reads from the FixedAspectRatioRoundedImageView styleable, with defStyle as the default
        // style attribute and no default style resource.
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.FixedAspectRatioRoundedImageView,
                defStyle,
                0
        );
        aspectRatio = typedArray.getFloat(
                R.styleable.FixedAspectRatioRoundedImageView_aspectRatio,
                1
        );

        // The TypedArray has to be recycled after reading so the framework can reuse it.
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass runs first so the width respects the width spec; the height spec is then
        // overridden, so a parent's height limit is not applied.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = (int) (width * this.aspectRatio);
        setMeasuredDimension(width, height);
    }

}
