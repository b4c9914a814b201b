package com.kakao.group.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * This watcher reports whether the name field holds anything besides whitespace.
 */
class NameNotEmptyWatcher implements TextWatcher {

    final EditDefaultProfileActivity activity;
    final f.f_2 subscription;

    NameNotEmptyWatcher(EditDefaultProfileActivity activity, f.f_2 subscription) {
        this.activity = activity;
        this.subscription = subscription;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only input counts as empty. For example, "   " reports false and " a "
        // reports true.
        subscription.a_(!s.toString().trim().isEmpty());
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
