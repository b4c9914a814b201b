/*
 * Caps the width offered to FrameLayout measurement at a value set through setMaxWidth.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 뷰의 width를 지정값 이하로 제한하는 프레임 레이아웃
 */
public class MaxWidthFrameLayout extends FrameLayout {
    private int maxWidth = 0;

    public MaxWidthFrameLayout(Context context) {
        super(context);
    }

    public MaxWidthFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxWidthFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // When the offered width exceeds maxWidth, children are measured with an AT_MOST maxWidth
        // spec, so an exact 1080 becomes at most 600 for maxWidth 600; until setMaxWidth is
        // called, maxWidth is 0 and any positive width is capped to 0.
        if (maxWidth < width) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
