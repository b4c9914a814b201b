/*
 * Sets a list row to one of two fixed heights, depending on whether a text's measured width fits
 * within the screen width minus 101dp. The constructor converts the dp sizes to pixels once, and
 * adjustHeight writes the chosen height into the row's existing layout params.
 */
package com.kakao.group.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class ListItemHeightAdjuster {
    private int shortHeight;
    private int textWidthLimit;
    private int tallHeight;

    public ListItemHeightAdjuster(Context context) {
        DisplayMetrics displayMetrics = context.getResources()
                .getDisplayMetrics();
        // At 720px width and density 2, the limit is 720 - 202 = 518px.
        this.textWidthLimit = displayMetrics.widthPixels - ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 101.0f, displayMetrics));
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 82.5dp is
        // 123.75px and becomes 124.
        this.shortHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 82.5f, displayMetrics) + 0.5f);
        this.tallHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95.5f, displayMetrics) + 0.5f);
    }

    public final void adjustHeight(View itemView, TextView textView, String text) {
        if (textView.getPaint()
                .measureText(text) <= this.textWidthLimit) {
            itemView.getLayoutParams().height = this.shortHeight;
        } else {
            itemView.getLayoutParams().height = this.tallHeight;
        }
    }
}
