/*
 * Shares a single stateless click listener that calls the static
 * ActivityFeedAdapter.onUndefinedClick and does not pass the clicked view.
 */
package com.kakao.group.ui.adapter;

import android.view.View;

final class UndefinedClickSingleton implements View.OnClickListener {
    private static final UndefinedClickSingleton instance = new UndefinedClickSingleton();
    private UndefinedClickSingleton() { }

    public static View.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public final void onClick(View v) {
        ActivityFeedAdapter.onUndefinedClick();
    }

}
