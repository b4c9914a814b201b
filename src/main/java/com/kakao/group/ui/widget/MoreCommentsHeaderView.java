package com.kakao.group.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The "more comments" row at the head of a comment list, told apart from comment rows by its class.
 */
public class MoreCommentsHeaderView extends LinearLayout {
    public MoreCommentsHeaderView(Context context) {
        super(context);
    }

    public MoreCommentsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
