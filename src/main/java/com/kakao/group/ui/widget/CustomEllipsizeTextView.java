/*
 * Ends text that fills its line limit with a custom, separately styled ellipsis string. After each
 * measure that follows a text or maxLines change, onMeasure asks getLastEllipsizedContentIndex
 * where to cut, keeps the text up to that index, appends ellipsisString under a TextAppearanceSpan
 * and sets the result back as the text. The ellipsized flag limits this to one pass: the
 * super.setText call in onMeasure routes back through the setText override, which keeps the flag
 * set because the text equals ellipsizedText.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.kakao.group.R;

/**
 * 지정한 마지막 글자로 말줄임표를 갖는 텍스트 뷰
 */
public class CustomEllipsizeTextView extends AutoWrapTextView {
    private boolean ellipsized = false;
    private String ellipsisString = " ...";
    private SpannableString ellipsizedText = null;
    private int maxLines;
    private int ellipsisBuffer = 10;
    private int ellipsisStyleRes = 0;

    public CustomEllipsizeTextView(Context context) {
        super(context);
        initialize(null, 0);
    }

    public CustomEllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs, 0);
    }

    public CustomEllipsizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs, defStyle);
    }

    private void initialize(AttributeSet attrs, int defStyle) {
        // Newer releases report the platform's end-ellipsis point, which is used to find the cut;
        // on older ones the cut is taken from the last line's end instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
            setEllipsize(TextUtils.TruncateAt.END);
        } else {
            setEllipsize((TextUtils.TruncateAt)null);
        }

        if (attrs != null) {
            TypedArray a;
            a = getContext().getTheme().obtainStyledAttributes(
                    attrs, R.styleable.CustomEllipsizeTextView, defStyle, 0);
            String appr = a.getString(R.styleable.CustomEllipsizeTextView_ellipsisText);
            if (!TextUtils.isEmpty(appr)) {
                ellipsisString = appr;
            }
            ellipsisStyleRes = a.getResourceId(R.styleable.CustomEllipsizeTextView_ellipsisTextAppearance, 0);
            a.recycle();
        }
        // Without an XML value the ellipsis gets the textappr_ellipsize style.
        if (ellipsisStyleRes == 0)
            ellipsisStyleRes = R.style.textappr_ellipsize;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        try {
            super.setText(text, type);
        } catch (IndexOutOfBoundsException e) {
            // If setting the text throws, it is set again as a plain String, dropping its spans.
            super.setText(text != null? text.toString() : "");
        }

        if (ellipsizedText == null || !ellipsizedText.equals(text)) {
            ellipsized = false;
        }
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        // Stored because getLastEllipsizedContentIndex needs the limit; zero or a negative value
        // turns the custom ellipsis off.
        maxLines = maxlines;
        ellipsized = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!ellipsized) {
            ellipsized = true;

            int indexOfLastEllipsizedCharacter = getLastEllipsizedContentIndex();
            // Zero means no cut, so the text is left as measured.
            if (indexOfLastEllipsizedCharacter > 0) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(getText().subSequence(0, indexOfLastEllipsizedCharacter));
                int beginAppd = ssb.length();
                ssb.append(ellipsisString);
                int endAppd = ssb.length();
                ellipsizedText = new SpannableString(ssb);
                // Styles the ellipsis only when it adds characters, so no empty span is set.
                if (endAppd > beginAppd) {
                    ellipsizedText.setSpan(new TextAppearanceSpan(getContext(), ellipsisStyleRes), beginAppd, endAppd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                super.setText(ellipsizedText);
            }
        }
    }

    /**
     * 최대 행수에 도달 했을 때 말줄임하는 지점의 index를 리턴
     * @return maxline에 있는 text 이후로 말줄임표가 위치하기 위해 position 위치 이후의 Spannable을 생성하기위해 필요한 매개변수의 index
     */
    private int getLastEllipsizedContentIndex() {
        // Returns 0 for empty text, no max line count, or text that fits in fewer than maxLines lines.
        if (TextUtils.isEmpty(getText()) || maxLines <= 0 || getLineCount() < maxLines) {
            return 0;
        }
        Layout layout = getLayout();
        int index = 0;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
            if (layout.getEllipsisCount(maxLines - 1) > 0) {
                index = layout.getLineStart(maxLines - 1);
                int ellipsisStart = layout.getEllipsisStart(maxLines - 1);
                // ellipsisStart is an offset within the last line. Example: line start 120,
                // ellipsisStart 40, ellipsis " ..." of length 4 and buffer 10 give 120 + 40 - 14 =
                // 146. If ellipsisStart is 14 or less, the cut stays at the line start and the
                // whole last line is replaced.
                if (ellipsisStart > ellipsisString.length() + ellipsisBuffer) {
                    index += ellipsisStart - ellipsisString.length() - ellipsisBuffer;
                }
            }
        } else {
            if (getLineCount() >= maxLines) {
                index = layout.getLineStart(maxLines - 1);
                int endIndex = layout.getLineEnd(maxLines - 1);
                // Same margin counted back from the last line's end: start 120 and end 180 give
                // 180 - 14 = 166; a line of 14 characters or fewer is dropped whole.
                if (endIndex - index > ellipsisString.length() + ellipsisBuffer) {
                    index = endIndex - ellipsisString.length() - ellipsisBuffer;
                }
            }
        }
        return index;
    }


    public void setEllipsisString(String string) {
        ellipsisString = string;
    }

    public void setSpannableSizeBuffer(int bufferSize) {
        ellipsisBuffer = bufferSize;
    }
}
