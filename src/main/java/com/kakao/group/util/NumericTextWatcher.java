package com.kakao.group.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an amount field shown with thousands separators ("1,234") and reports the number after
 * each edit; an empty field counts as 0.
 */
public abstract class NumericTextWatcher implements TextWatcher {
    private final EditText editText;
    private boolean formatting;

    public NumericTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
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
