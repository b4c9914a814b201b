package com.kakao.group.ui.adapter;

import android.view.View;

/**
 * Stateless shared listener; the clicked view is dropped because handleClick takes no argument.
 */
final class ClickSingleton implements View.OnClickListener {
    private static final ClickSingleton instance = new ClickSingleton();
    private ClickSingleton() { }

    public static View.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public final void onClick(View v) {
        ActivityFeedAdapter.onUndefinedClick();
    }

}
