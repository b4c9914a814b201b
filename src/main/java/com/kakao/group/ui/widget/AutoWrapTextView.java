/*
 * Works around an IndexOutOfBoundsException that the superclass measure can throw for some spanned
 * text. On failure, findSpanSplits copies the text and adds spaces around spans, one span at a
 * time, until a measure succeeds. fixSpaces then removes those spaces one by one and keeps only
 * the ones the measure still needs. With no spans, or when no insertion helps, the view is
 * measured with the plain string. Every retry goes through measureWithText, which replaces the
 * view's text, so the view ends up showing the adjusted text.
 */
package com.kakao.group.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AutoWrapTextView extends TextView {
    private static final String TAG = AutoWrapTextView.class.getSimpleName();

    public AutoWrapTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoWrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoWrapTextView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        // hacky wall to dynamically detect whether the issue exists
        catch (IndexOutOfBoundsException e) {
            CharSequence text = getText();

            if (text instanceof Spanned) {
                SpannableStringBuilder modifiedText = new SpannableStringBuilder(text);
                System.currentTimeMillis();
                SpanSplitResult spanSplitResult = findSpanSplits(modifiedText, widthMeasureSpec, heightMeasureSpec);

                if (spanSplitResult.found) {
                    fixSpaces(widthMeasureSpec, heightMeasureSpec, modifiedText, spanSplitResult);
                } else {
                    measurePlain(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                measurePlain(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * Spaces added for earlier spans stay in place while later spans are tried, so each attempt
     * measures all insertions so far. Example: for "ab" with a span on "b", a space goes before
     * the span ("a b"). The span ends at the text end, so another space goes after it ("a b ").
     */
    private SpanSplitResult findSpanSplits(SpannableStringBuilder modifiedText, int widthMeasureSpec, int heightMeasureSpec) {
        Object[] allSpans = modifiedText.getSpans(0, modifiedText.length(), Object.class);

        List<Object> spansBeforeInsert = new ArrayList<Object>(allSpans.length);
        List<Object> spansAfterInsert = new ArrayList<Object>(allSpans.length);
        SpanSplitResult spanSplitResult = null;

        for (Object span : allSpans) {
            int spanStart = modifiedText.getSpanStart(span);

            if (spanStart == 0 || isBreakPosition(modifiedText, spanStart - 1)) {
                modifiedText.insert(spanStart, " ");
                spansBeforeInsert.add(span);
            }

            // Read after the insert before the span, because that insert moves the span's end.
            int spanEnd = modifiedText.getSpanEnd(span);

            if (isBreakPosition(modifiedText, spanEnd)) {
                modifiedText.insert(spanEnd, " ");
                spansAfterInsert.add(span);
            }

            try {
                measureWithText(modifiedText, widthMeasureSpec, heightMeasureSpec);
                spanSplitResult = new SpanSplitResult(true, spansBeforeInsert, spansAfterInsert);
                break;
            } catch (IndexOutOfBoundsException ignored) {

            }
        }

        if (spanSplitResult == null) {
            spanSplitResult = new SpanSplitResult(false, null, null);
        }
        return spanSplitResult;
    }

    /**
     * False only when a space already sits at position; the text end counts as a break, so a span
     * ending there always gets a trailing space.
     */
    private static boolean isBreakPosition(CharSequence text, int position) {
        return position == text.length() || text.charAt(position) != ' ';
    }

    @SuppressLint("WrongCall")
    private void measureWithText(CharSequence text, int widthMeasureSpec, int heightMeasureSpec) {
        setText(text);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint("WrongCall")
    private void fixSpaces(int widthMeasureSpec, int heightMeasureSpec, SpannableStringBuilder modifiedSpannable, SpanSplitResult spanSplitResult) {
        for (Object span : spanSplitResult.spansAfterInsert) {
            int spanEnd = modifiedSpannable.getSpanEnd(span);
            modifiedSpannable.delete(spanEnd, spanEnd + 1);
            try {
                measureWithText(modifiedSpannable, widthMeasureSpec, heightMeasureSpec);
            } catch (IndexOutOfBoundsException ignored) {
                modifiedSpannable.insert(spanEnd, " ");
            }
        }

        // Tracks whether the view's text and measurement are stale. A failed try leaves the view
        // holding the text without that space, and an empty list means no try ran, so both cases
        // end with a fresh measure of the current text.
        boolean needsRemeasure = true;
        for (Object span : spanSplitResult.spansBeforeInsert) {
            int spanStart = modifiedSpannable.getSpanStart(span);
            // The inserted space sits just before the span's start.
            modifiedSpannable.delete(spanStart - 1, spanStart);
            try {
                measureWithText(modifiedSpannable, widthMeasureSpec, heightMeasureSpec);
                needsRemeasure = false;
            } catch (IndexOutOfBoundsException ignored) {
                modifiedSpannable.insert(spanStart - 1, " ");
                needsRemeasure = true;
            }
        }

        if (needsRemeasure) {
            setText(modifiedSpannable);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void measurePlain(int widthMeasureSpec, int heightMeasureSpec) {
        // toString drops all spans, so the view shows unstyled text.
        measureWithText(getText().toString(), widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The lists are null when found is false and are read only when it is true.
     */
    private static class SpanSplitResult {
        public final boolean found;
        public final List<Object> spansBeforeInsert;
        public final List<Object> spansAfterInsert;

        SpanSplitResult(boolean found, List<Object> spansBeforeInsert, List<Object> spansAfterInsert) {
            this.found = found;
            this.spansBeforeInsert = spansBeforeInsert;
            this.spansAfterInsert = spansAfterInsert;
        }
    }
}
