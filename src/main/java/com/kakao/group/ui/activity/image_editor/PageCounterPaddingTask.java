/*
 * Runnable that sets the left padding of the activity's page counter from a measured sample
 * string.
 */
package com.kakao.group.ui.activity.image_editor;

import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;

import com.kakao.group.util.DisplayUtils;

// Pads the page counter so that its text sits in the middle of the screen
final class PageCounterPaddingTask implements Runnable {
    private final ImageEditorActivity activity;

    @Override public final void run() {
        TextPaint textPaint = new TextPaint(new Paint());
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, activity.getResources().getDisplayMetrics()));
        int width = (int) textPaint.measureText("1 / 10");
        // The width of "1 / 10" at 18dp stands in for the text width; a screen 1080 wide, text
        // width 100 and left 40 give 540 - 50 - 40 = 450.
        int padding = DisplayUtils.getScreenWidth() / 2 - width / 2 - activity.pageCounter.getLeft();
        activity.pageCounter.setPadding(padding, 0, 0, 0);
    }
    private PageCounterPaddingTask(ImageEditorActivity activity) { this.activity = activity; }

    public static Runnable create(ImageEditorActivity activity) {
        return new PageCounterPaddingTask(activity);
    }
}
