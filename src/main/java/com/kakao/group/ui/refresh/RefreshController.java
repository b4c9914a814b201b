/*
 * Binds the SwipeRefreshLayout found under refresh_layout in a root view to an optional listener
 * and routes each pull through a RefreshForwarder.
 */
package com.kakao.group.ui.refresh;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.kakao.group.R;

public class RefreshController {

    public interface RefreshListener {
        void onRefresh();
    }

    // nullable
    RefreshListener listener;

    public SwipeRefreshLayout refreshLayout;

    public RefreshController(View rootView, RefreshListener listener) {
        // The root view must contain this id; if it is not found, the next call fails on null.
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        this.listener = listener;
        refreshLayout.setColorSchemeResources(R.color.full_to_refresh_progress);
        refreshLayout.setOnRefreshListener(new RefreshForwarder(RefreshController.this));
    }

}
