/*
 * Shows the description clear button only while the description field has focus and holds text,
 * and removes it from the layout otherwise. GroupProfileLayout installs this listener next to a
 * text watcher that applies the same rule.
 */
package com.kakao.group.ui.layout;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

final class DescriptionFocusListener implements View.OnFocusChangeListener {

    private final GroupProfileLayout owner;
    private final ImageButton clearButton;

    private DescriptionFocusListener(GroupProfileLayout layout, ImageButton descriptionClearButton) {
        owner = layout;
        clearButton = descriptionClearButton;
    }

    public final static View.OnFocusChangeListener create(GroupProfileLayout parent, ImageButton imageButton) {
        return new DescriptionFocusListener(parent, imageButton);
    }

    @Override
    public final void onFocusChange(View focusedView, boolean focused) {
        // Text is read from owner.descriptionEdit rather than from focusedView, so for example
        // focusing an empty field keeps the button GONE.
        clearButton.setVisibility(focused && !TextUtils.isEmpty(owner.descriptionEdit.getText()) ? View.VISIBLE : View.GONE);
    }
}
