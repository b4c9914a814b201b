/*
 * Shares a single stateless click listener that passes the clicked view to the static
 * ActivityFeedAdapter.onProfileClick.
 */
package com.kakao.group.ui.adapter;

import android.view.View;

final class ProfileClickSingleton implements View.OnClickListener {
    private static final ProfileClickSingleton instance = new ProfileClickSingleton();
    private ProfileClickSingleton() { }

    public static View.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public final void onClick(View v) {
        // The view is passed on so that the static handler can tell which row was tapped.
        ActivityFeedAdapter.onProfileClick(v);
    }

}
