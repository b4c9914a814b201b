package com.kakao.group.ui.adapter;

import android.view.View;

/**
 * Stateless shared listener that passes every clicked view to ActivityFeedAdapter.handleViewClick.
 */
final class ViewClickSingleton implements View.OnClickListener {
    private static final ViewClickSingleton instance = new ViewClickSingleton();
    private ViewClickSingleton() { }

    public static View.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public final void onClick(View v) {
        ActivityFeedAdapter.onProfileClick(v);
    }

}
