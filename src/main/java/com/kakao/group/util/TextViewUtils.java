/*
 * Gives a TextView a bold look through the paint's fake-bold flag together with a typeface reset.
 */
package com.kakao.group.util;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.widget.TextView;

public class TextViewUtils {
    public static void setBold(TextView textView, boolean bold) {
        TextPaint paint = textView.getPaint();
        // The current fake-bold flag is the state checked, so repeat calls with the same value
        // change nothing.
        if (bold == paint.isFakeBoldText()) {
            return;
        }

        if (bold) {
            textView.setTypeface(null, Typeface.NORMAL);
            paint.setFakeBoldText(true);
        } else {
            textView.setTypeface(null, Typeface.BOLD);
            paint.setFakeBoldText(false);
        }
    }
}
