/*
 * A TextView that measures normally, then forces its height to equal its measured width, so it is
 * always square.
 */
package com.kakao.group.ui.view;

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
        // Example: a width of 80 px gives 80x80, even when the text's first-pass height was
        // larger.
        int size = getMeasuredWidth();
        setMeasuredDimension(size, size);
    }

}
