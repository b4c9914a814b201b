/*
 * Base for RecyclerView screens built on a fixed layout. It keeps an empty view in step with the
 * adapter's item count through an observer, which moves along whenever the adapter is swapped.
 * showError hides the loading and content views and shows the error view.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kakao.group.R;

public abstract class RecyclerLayout extends BaseLayout {

    protected SwipeRefreshLayout swipeRefresh;
    protected RecyclerView recyclerView;
    protected View emptyView;

    protected RecyclerLayout(final Context context) {
        super(context, R.layout.layout_basic_recycler_view);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        emptyView = rootView.findViewById(R.id.recyclerview_empty);
        // Starts hidden, and only the observer shows it.
        emptyView.setVisibility(View.GONE);
        swipeRefresh = findView(R.id.vg_ptr);
    }

    final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // Only whole-data changes are handled: 0 items shows the empty view and 3 items hides
            // it.
            emptyView.setVisibility(recyclerView.getAdapter().getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    };

    public final void setRecyclerAdapter(RecyclerView.Adapter adapter) {
        final RecyclerView.Adapter oldAdapter = recyclerView.getAdapter();
        if (oldAdapter != null) {
            // Unregistering stops the old adapter from toggling the empty view. It also avoids
            // registering the same observer twice when the same adapter is set again, which
            // RecyclerView rejects with an exception.
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }

        recyclerView.setAdapter(adapter);

        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
    }

    @Override
    public final void showError() {
        if (loadingView != null) {
            loadingView.clearAnimation();
        }

        if (contentView != null) {
            contentView.clearAnimation();
        }
        setViewsVisibility(View.GONE, loadingView, contentView);
        setViewsVisibility(View.VISIBLE, errorView);
    }
}
