package com.kakao.group.ui.adapter;

import android.view.View;

/**
 * Stateless shared listener that passes every clicked view to ActivityFeedAdapter.handleItemClick.
 */
final class ViewClickSingletonB implements View.OnClickListener {
    private static final ViewClickSingletonB instance = new ViewClickSingletonB();
    private ViewClickSingletonB() { }

    public static View.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public final void onClick(View v) {
        ActivityFeedAdapter.onPublicizeClick(v);
    }

}
