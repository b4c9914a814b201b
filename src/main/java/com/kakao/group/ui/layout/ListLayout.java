/*
 * Base for list screens that wires a ListView to a scroll callback, an optional swipe-to-refresh,
 * empty, loading and error views, and a load-more footer. Subclasses choose features through hook
 * methods and override onLoadMore and onRefresh. The footer is created in setListAdapter and then
 * added or removed by setLoadMoreEnabled. A footer tap moves it to LOADING and calls onLoadMore,
 * and the subclass calls setFooterIdle when loading ends. The hooks run inside this constructor,
 * before subclass fields are assigned, so their return values must not depend on those fields.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.kakao.group.R;
import com.kakao.group.ui.view.LoadMoreFooter;
import com.kakao.group.util.scroll.ListScrollCallback;
import com.kakao.group.util.scroll.ListScrollListener;
import com.kakao.scroll.ListFlingController;

public abstract class ListLayout extends BaseLayout implements ListScrollCallback {

    protected View contentView2;
    protected View loadingView2;
    protected View errorView2;

    public ListView listView;
    public View emptyView;
    private ListFlingController scrollHelper;
    protected LoadMoreFooter loadMoreFooter;
    /**
     * Gates onFooterClick and is changed only through setLoadMoreEnabled.
     */
    private boolean loadMoreEnabled = false;
    public SwipeRefreshLayout swipeRefresh;

    public ListLayout(Context context, int layoutId) {
        super(context, layoutId);

        contentView2 = rootView.findViewById(R.id.content_view);
        if (isSwipeRefreshEnabled()) {
            // Left null when the hook returns false. stopRefresh and startRefresh check the hook
            // first, but setupRefresh does not, so it should be called only when swipe refresh is
            // enabled.
            swipeRefresh = findView(R.id.vg_ptr);
        }
        listView = (ListView) rootView.findViewById(R.id.lv_list);
        // This layout serves as the callback, which is how onScrollStateChanged and onFooterClick
        // are reached.
        listView.setOnScrollListener(new ListScrollListener(this));
        emptyView = rootView.findViewById(R.id.listview_empty);
        if (shouldShowEmptyView()) {
            // ListView then shows emptyView in place of the list whenever the adapter has no
            // items.
            listView.setEmptyView(emptyView);
        } else {
            // findViewById returns null when the layout has no listview_empty view, so this is
            // guarded.
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
        loadingView2 = rootView.findViewById(R.id.loading_view);
        errorView2 = rootView.findViewById(R.id.error_view);

        scrollHelper = new ListFlingController(listView, new AccelerateInterpolator());
    }

    protected boolean isFooterRemovable() {
        return true;
    }

    public final void setListAdapter(ListAdapter adapter) {
        // The footer is added before setAdapter so ListView wraps the adapter for footers. When
        // isFooterRemovable returns true, which is the default, it is removed again right away,
        // and setLoadMoreEnabled re-adds it later.
        if (hasFooter()) {
            loadMoreFooter = new LoadMoreFooter(rootView.getContext());
            listView.addFooterView(loadMoreFooter);
        }
        listView.setAdapter(adapter);
        if (isFooterRemovable()) {
            listView.removeFooterView(loadMoreFooter);
        }
    }

    protected abstract boolean isSwipeRefreshEnabled();

    @Override
    public final void showError() {
        // Clears any fade started by toggleLoadingView so the views really stay hidden.
        if (loadingView2 != null) {
            loadingView2.clearAnimation();
        }
        if (contentView2 != null) {
            contentView2.clearAnimation();
        }
        setViewsVisibility(View.GONE, loadingView2, contentView2);
        setViewsVisibility(View.VISIBLE, errorView2);
    }

    public final void toggleLoadingView(boolean isLoading) {
        setViewsVisibility(View.GONE, errorView2);
        // Passing true hides the loading view and shows the content, while false fades the loading
        // view in and turns its animation on; for example, toggleLoadingView(false) leaves only
        // loadingView2 visible.
        if (isLoading) {
            loadingView2.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(), android.R.anim.fade_out));
            contentView2.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(), android.R.anim.fade_in));
            setViewsVisibility(View.GONE, loadingView2);
            setViewsVisibility(View.VISIBLE, contentView2);
            setLoadingAnimation(false);
        } else {
            contentView2.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(), android.R.anim.fade_out));
            loadingView2.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(), android.R.anim.fade_in));
            setViewsVisibility(View.GONE, contentView2);
            setViewsVisibility(View.VISIBLE, loadingView2);
            setLoadingAnimation(true);
        }
    }

    public final void stopRefresh() {
        if (isSwipeRefreshEnabled()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    public boolean hasFooter() {
        return false;
    }

    @Override
    public void onScrollStateChanged(int scrollState) {

    }
    public boolean shouldShowEmptyView() {
        return true;
    }

    @Override
    public final void onFooterClick() {
        if (loadMoreEnabled) {
            // setFooterState returns the previous state, so onLoadMore runs only when the footer
            // was not already LOADING. For example, the first tap goes IDLE to LOADING and loads,
            // and a second tap sees LOADING and is ignored until setFooterIdle.
            if (LoadMoreFooter.FooterState.LOADING != setFooterState(LoadMoreFooter.FooterState.LOADING)) {
                onLoadMore();
            }
        }
    }

    public void onLoadMore() {

    }

    public final void setFooterIdle() {
        setFooterState(LoadMoreFooter.FooterState.IDLE);
    }

    // Returns the footer state that was set before this call.
    public final int setFooterState(int state) {
        // Without a footer this reports IDLE, so with load-more enabled every footer click would
        // call onLoadMore.
        return loadMoreFooter != null ? loadMoreFooter.setState(state) : LoadMoreFooter.FooterState.IDLE;
    }

    public final void scrollToTop() {
        if (scrollHelper != null) scrollHelper.smoothScrollToTop();
    }

    public void scrollToBottom() {
        listView.clearFocus();
        if (scrollHelper != null) scrollHelper.smoothScrollToBottom();
    }

    protected void updateLoadMoreFooter(boolean loadMoreEnabled) {
        if (loadMoreEnabled) {
            // Removing before adding keeps the footer from being attached twice when load-more is
            // enabled more than once.
            listView.removeFooterView(loadMoreFooter);
            listView.addFooterView(loadMoreFooter);
            loadMoreFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFooterClick();
                }
            });
        } else {
            // Needs loadMoreFooter to be non-null, meaning hasFooter is true and setListAdapter
            // has already run; setLoadMoreEnabled calls this only when hasFooter is true.
            listView.removeFooterView(loadMoreFooter);
            loadMoreFooter.setOnClickListener(null);
        }
    }

    public final void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (hasFooter()) {
            updateLoadMoreFooter(enabled);
        }
    }

    public final void setupRefresh() {
        swipeRefresh.setColorSchemeResources(R.color.full_to_refresh_progress);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ListLayout.this.onRefresh();
            }
        });
    }

    protected void onRefresh() {

    }

    public final void startRefresh() {
        if (isSwipeRefreshEnabled()) {
            swipeRefresh.setRefreshing(true);
        }
        // onRefresh runs even when swipe refresh is disabled, so a programmatic refresh always
        // reloads and only shows the spinner when the swipe view exists.
        onRefresh();
    }

    // Cancels any touch gesture in progress before scrolling back to the top.
    public final void cancelTouchAndScroll() {
        // A synthetic ACTION_CANCEL makes the ListView drop any touch or drag it is tracking
        // before the smooth scroll starts, and recycle returns the event to the pool.
        MotionEvent me = MotionEvent.obtain(0,0,MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
        listView.dispatchTouchEvent(me);
        me.recycle();
        scrollToTop();
    }
}
