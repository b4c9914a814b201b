/*
 * A TextView that runs ClickableSpan clicks itself from touch events. It takes only down and up
 * touches that land on a span and returns false for everything else. A click fires only when the
 * up lands on the same span as the down, tracked in pressedSpan; an up on any other span clears
 * it.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanRespectingTextView extends TextView {

    private ClickableSpan pressedSpan;

    public SpanRespectingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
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

                // Turns the touch point into layout coordinates, padding removed and scroll added,
                // so the offset lookup matches the laid-out text.
                x -= getTotalPaddingLeft();
                y -= getTotalPaddingTop();

                x += getScrollX();
                y += getScrollY();

                Layout layout = getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-length range at the character offset returns the spans covering that
                // character, and the first one wins.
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
                            // 눌렀던 span 이 아니면 눌림 상태를 해제한다.
                        case MotionEvent.ACTION_CANCEL:
                            pressedSpan = null;
                            break;
                        default:
                            break;
                    }
                    // Returning true on a down over a span makes this view receive the matching
                    // up.
                    return true;
                }
            }
        }
        // TextView's own touch handling is never called here; returning false lets parents take
        // the touch.
        return false;
    }
}
