/*
 * Shows a counter as "current/max", for example 3/10, and rewrites the text whenever either number
 * is set. Both start at 0, but no text is set until one of the setters runs.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ViewPagerImageCounterTextView extends TextView {
    private int maxPage;
    private int curPage;

    public ViewPagerImageCounterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.maxPage = this.curPage = 0;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
        updateCounterText();
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
        updateCounterText();
    }

    private void updateCounterText() {
        setText(curPage + "/" + maxPage);
    }
}
