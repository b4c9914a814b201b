/*
 * Handles ClickableSpan taps in its own onTouchEvent. ACTION_DOWN records the span under the
 * finger, and ACTION_UP calls onClick only if the same span is under the finger. Touches on a span
 * are consumed. Every other touch returns false without calling super.onTouchEvent.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanRespectingTextView extends TextView {
    /**
     * Set on ACTION_DOWN over a span, and cleared when the release lands on a different span.
     */
    private ClickableSpan pressedSpan;

    public SpanRespectingTextView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;

            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch to layout coordinates by removing the total padding, then
                // adding the scroll offset. Example: x 50 with 16 px left padding and no scroll
                // gives 34.
                x -= getTotalPaddingLeft();
                y -= getTotalPaddingTop();

                x += getScrollX();
                y += getScrollY();

                Layout layout = getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // Finds the spans covering the character offset under the point; only the first
                // one is used.
                ClickableSpan[] link = spanned.getSpans(off, off, ClickableSpan.class);

                if (link.length > 0) {
                    ClickableSpan span = link[0];
                    switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        pressedSpan = span;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (span == pressedSpan) {
                            span.onClick(this);
                            break;
                        }
                        // released on another span: forget the pressed one
                    case MotionEvent.ACTION_CANCEL:
                        pressedSpan = null;
                        break;
                    default:
                        break;
                    }
                    return true;
                }
            }
        }
        // Also reached for spanned text touched outside any span, so TextView's own touch handling
        // never runs here.
        return false;
    }
}
