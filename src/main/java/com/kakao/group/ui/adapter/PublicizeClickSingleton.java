/*
 * Shares a single stateless click listener that passes the clicked view to the static
 * ActivityFeedAdapter.onPublicizeClick.
 */
package com.kakao.group.ui.adapter;

import android.view.View;

final class PublicizeClickSingleton implements View.OnClickListener {
    private static final PublicizeClickSingleton instance = new PublicizeClickSingleton();
    private PublicizeClickSingleton() { }

    public static View.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public final void onClick(View v) {
        // The view is forwarded because the single shared instance holds no row data of its own.
        ActivityFeedAdapter.onPublicizeClick(v);
    }

}
