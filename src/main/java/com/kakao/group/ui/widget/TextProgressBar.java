/*
 * A ProgressBar that draws one line of text over the bar, placed left, right or centered
 * horizontally and always centered vertically. Text, color and size come from XML attributes or
 * setters. Each setter rebuilds the Paint and the measured text bounds through updatePaint, and
 * onDraw positions the text from those bounds. updateFromUploadProgress maps an upload's progress
 * onto the bar's range and label.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.kakao.group.R;
import com.kakao.group.service.GroupPostingService;

public class TextProgressBar extends ProgressBar {
    private String text = "";
    private int textColor = Color.BLACK;
    private float textSize = 15;
    private int textGravity = Gravity.CENTER;
    private Paint paint = null;
    private Rect textBounds;
    private int paddingX;
    private int paddingY;

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setAttrs(attrs);
        updatePaint();
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        setAttrs(attrs);
        updatePaint();
    }

    public TextProgressBar(Context context) {
        super(context);

        updatePaint();
    }

    private void setAttrs(AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextProgressBar, 0, 0);
            setText(a.getString(R.styleable.TextProgressBar_android_text));
            setTextColor(a.getColor(R.styleable.TextProgressBar_android_textColor, Color.BLACK));
            setTextSize(a.getDimension(R.styleable.TextProgressBar_android_textSize, 15));
            textGravity = a.getInt(R.styleable.TextProgressBar_android_gravity, Gravity.CENTER);
            paddingX = a.getDimensionPixelOffset(R.styleable.TextProgressBar_textPaddingX, 0);
            paddingY = a.getDimensionPixelOffset(R.styleable.TextProgressBar_textPaddingY, 0);
            a.recycle();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int x;
        // Only these three gravity values are handled. Any other value, including a combined one
        // such as left plus center vertical, throws when the view draws.
        switch (textGravity) {
            case Gravity.LEFT:
                x = paddingX;
                break;
            case Gravity.RIGHT:
                x = getWidth() - textBounds.width() - paddingX;
                break;
            case Gravity.CENTER:
                // Example: a width of 200 with bounds from 1 to 61 gives centerX 31, so x is 69
                // and the text spans roughly 70 to 130.
                x = getWidth() / 2 - textBounds.centerX();
                break;
            default:
                throw new UnsupportedOperationException();
        }
        // Text bounds are measured from the baseline, so their top is negative. With a height of
        // 40 and bounds from -11 to 1, centerY is -5 and the baseline lands at 25, centering the
        // glyphs.
        final int y = getHeight() / 2 - textBounds.centerY();
        canvas.drawText(text, x, y, paint);
    }

    public String getText() {
        return text;
    }

    public synchronized void setText(String text) {
        if (null != text) {
            this.text = text;
        } else {
            this.text = "";
        }
        updatePaint();
        // postInvalidate, unlike invalidate, lets these setters be called off the UI thread.
        postInvalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public synchronized void setTextColor(int textColor) {
        this.textColor = textColor;
        updatePaint();
        postInvalidate();
    }

    public float getTextSize() {
        return textSize;
    }

    public synchronized void setTextSize(float textSize) {
        this.textSize = textSize;
        updatePaint();
        postInvalidate();
    }

    private void updatePaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);
    }

    public final void updateFromUploadProgress(GroupPostingService.UploadProgress progress) {
        String text = "";
        final int total = progress.total;
        final int completed = progress.completed;

        // With a total of 1 or less the label stays empty. Otherwise it shows the one-based number
        // of the item in progress; for example, completed 1 of total 3 passes 2 and 3 to the
        // format string.
        if (total > 1) {
            text = getContext().getString(R.string.label_for_upload_progressbar, completed + 1, total);
        }

        setText(text);
        // The range is 100 units per item, so 3 items give a max of 300, and
        // progress.getProgress() is set against that range.
        setMax(progress.total * 100);
        setProgress(progress.getProgress());
    }
}
