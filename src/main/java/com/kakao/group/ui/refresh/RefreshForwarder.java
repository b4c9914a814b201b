/*
 * Reads the controller's listener on each pull rather than keeping its own copy, so the listener
 * can change after construction and a null listener makes the pull do nothing.
 */
package com.kakao.group.ui.refresh;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshForwarder implements SwipeRefreshLayout.OnRefreshListener {

    // Forwards refreshes of the SwipeRefreshLayout to the controller's listener
    private final RefreshController controller;

    RefreshForwarder(RefreshController controller) {
        this.controller = controller;
    }

    @Override
    public final void onRefresh() {
        if (controller.listener != null) {
            controller.listener.onRefresh();
        }
    }
}
