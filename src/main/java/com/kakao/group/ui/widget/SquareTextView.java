/*
 * A TextView whose measured height is set equal to its measured width, so it lays out as a square
 * sized by the width constraint, whatever the height spec says.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SquareTextView extends TextView {
    public SquareTextView(Context context) {
        super(context);
    }

    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Runs after super.onMeasure, so the width already reflects the spec and the text.
        setMeasuredDimension(width, width);
    }
}
