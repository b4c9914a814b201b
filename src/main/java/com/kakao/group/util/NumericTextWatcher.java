package com.kakao.group.util;

import android.text.Editable;
import android.widget.EditText;

/**
 * Keeps an amount field shown with thousands separators ("1,234") and reports the number after
 * each edit; an empty field counts as 0.
 */
public abstract class NumericTextWatcher extends ViewUtils.SimpleTextWatcher {
    private final EditText editText;
    private boolean formatting;

    public NumericTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String digits = s.toString().replaceAll("[^0-9]", "");
        int value = 0;
        if (digits.length() > 0) {
            value = StringUtils.parseFormattedCount(digits);
            String formatted = StringUtils.formatCount(value);
            if (!formatted.equals(s.toString())) {
                formatting = true;
                editText.setText(formatted);
                editText.setSelection(formatted.length());
                formatting = false;
            }
        }
        onNumberChanged(value);
        onValueChanged(value);
    }

    public void onNumberChanged(int number) {
    }

    public void onValueChanged(int value) {
    }
}
