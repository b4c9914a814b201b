/*
 * Shows at most one line of text, ending in an ellipsis. For non-empty String text, only the
 * trimmed part before the first newline is shown.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class SingleLineTextView extends TextView {

    public SingleLineTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        setupSingleLine();
    }

    private void setupSingleLine() {
        setMaxLines(1);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Spanned or other CharSequence text passes through unchanged. Example: "  Hi\nthere " is
        // set as "Hi", while text without a newline is set untrimmed.
        if (text instanceof String && !TextUtils.isEmpty(text)) {
            String string = ((String) text).trim();
            int index = string.indexOf('\n');
            if (index > 0) {
                super.setText(string.substring(0, index), type);
                return;
            }
        }

        super.setText(text, type);
    }
}
