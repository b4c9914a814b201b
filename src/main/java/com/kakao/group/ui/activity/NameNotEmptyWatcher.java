/*
 * Reports to its subscriber on every text change whether the text is still non-empty once trimmed.
 * For example, typing "a" emits true, while text of only spaces emits false.
 */
package com.kakao.group.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import rx.Subscriber;

class NameNotEmptyWatcher implements TextWatcher {

    final EditDefaultProfileActivity activity;
    final Subscriber<? super Boolean> subscription;

    NameNotEmptyWatcher(EditDefaultProfileActivity activity, Subscriber<? super Boolean> subscription) {
        this.activity = activity;
        this.subscription = subscription;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        subscription.onNext(!s.toString().trim().isEmpty());
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
