package com.kakao.group.util.scroll;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Scroll listener for list layouts: passes on scroll state changes and asks for the next page
 * when the last item comes into view. Without a callback, or with none of the list's own items
 * (only its headers and footers), it does nothing.
 */
public class ListScrollListener implements AbsListView.OnScrollListener {
    private final ListScrollCallback callback;

    public ListScrollListener() {
        this(null);
    }

    public ListScrollListener(ListScrollCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (callback != null) {
            callback.onScrollStateChanged(scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int headersAndFooters = view instanceof ListView ? ((ListView) view).getHeaderViewsCount() + ((ListView) view).getFooterViewsCount() : 0;
        if (callback != null && totalItemCount > headersAndFooters && firstVisibleItem + visibleItemCount >= totalItemCount) {
            callback.onFooterClick();
        }
    }
}
