package com.kakao.group.ui.layout;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

/**
 * Shows the name clear button only while the name field has focus and holds text, and sets it GONE
 * otherwise. GroupProfileLayout pairs this listener with a text watcher that applies the same
 * rule.
 */
final class NameFocusListener implements View.OnFocusChangeListener {

    private final GroupProfileLayout owner;
    private final ImageButton clearButton;

    private NameFocusListener(GroupProfileLayout layout, ImageButton nameClearButton) {
        owner = layout;
        clearButton = nameClearButton;
    }

    public final static View.OnFocusChangeListener create(GroupProfileLayout parent, ImageButton imageButton) {
        return new NameFocusListener(parent, imageButton);
    }

    @Override
    public final void onFocusChange(View focusedView, boolean focused) {
        // Text is read from owner.nameEdit, not from focusedView; a focused empty field hides the
        // button.
        clearButton.setVisibility(focused && !TextUtils.isEmpty(owner.nameEdit.getText()) ? View.VISIBLE : View.GONE);
    }

}
