package com.kakao.group.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 눌림 상태를 무시하는 CustomEllipsizeTextView
 */
public class FeedTextView extends CustomEllipsizeTextView {

    /**
     * Reset to 0 in every constructor after the superclass constructor runs. maxLineCount keeps its
     * initial 10.
     */
    public int sidePadding, topPadding, bottomPadding, maxLineCount = 10;

    public FeedTextView(Context context) {
        super(context);
        resetState();
    }

    public FeedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetState();
    }

    public FeedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resetState();
    }

    private void resetState() {
        sidePadding = 0;
        topPadding = 0;
        bottomPadding = 0;
    }

    // ignore pressed state changes
    @Override
    public void setPressed(boolean pressed) {
    }
}
