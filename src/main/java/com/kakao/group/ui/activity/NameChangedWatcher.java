/*
 * Reports to its subscriber on every text change whether the text differs from the name given at
 * construction. For example, with the name abc, typing abcd emits true and deleting back to abc
 * emits false.
 */
package com.kakao.group.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import rx.Subscriber;

class NameChangedWatcher implements TextWatcher {

    final EditDefaultProfileActivity activity;
    final Subscriber<? super Boolean> subscription;
    final String name;

    NameChangedWatcher(EditDefaultProfileActivity activity, Subscriber<? super Boolean> subscription, String name) {
        this.activity = activity;
        this.subscription = subscription;
        this.name = name;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Compared with TextUtils.equals, so content counts, not object identity.
        subscription.onNext(!TextUtils.equals(s, name));
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
