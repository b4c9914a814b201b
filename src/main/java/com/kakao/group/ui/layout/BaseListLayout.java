/*
 * Base for screens built around an ExpandableListView, with its own empty view, an optional search
 * header, and list-specific switching among error, loading and content. The list fields are looked
 * up by the same content, loading and error ids as BaseLayout's, so they name the same views.
 * setViewsVisibility here drops the spinner handling, so showContent starts and stops the spinner
 * itself through setLoadingAnimation. Scroll events go to a ListScrollListener that calls back
 * into this class.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;

import com.kakao.group.R;
import com.kakao.group.ui.widget.ClearableEditText;
import com.kakao.group.util.scroll.ListScrollCallback;
import com.kakao.group.util.scroll.ListScrollListener;

public abstract class BaseListLayout extends BaseLayout implements ListScrollCallback {
    protected View listContentView, listLoadingView, listErrorView, emptyView;
    protected ExpandableListView listView;
    protected ClearableEditText searchText;
    private boolean hasHeader = false;

    protected BaseListLayout(Context context, int layoutResId, boolean header) {
        super(context, layoutResId);
        hasHeader = header;

        listContentView = findView(R.id.content_view);
        listView = findView(R.id.lv_list);
        listView.setOnScrollListener(new ListScrollListener(this));
        emptyView = findView(R.id.listview_empty);
        // The list shows emptyView by itself whenever its adapter has no items.
        listView.setEmptyView(emptyView);
        listLoadingView = findView(R.id.loading_view);
        listErrorView = findView(R.id.error_view);

        // The search header is inflated in every case, so searchText is looked up even when header
        // is false and the header is never attached to the list.
        View headerView = View.inflate(rootView.getContext(), R.layout.view_list_header_search, null);
        if (hasHeader) {
            listView.addHeaderView(headerView);
        }
        searchText = (ClearableEditText) headerView.findViewById(R.id.et_search);
    }

    @Override
    public final void showError() {
        setViewsVisibility(View.GONE, listLoadingView, listContentView);
        setViewsVisibility(View.VISIBLE, listErrorView);
    }

    /**
     * With true, it fades from loading to content and stops the spinner; with false, it does the
     * reverse, fading content out, showing loading and starting the spinner. The error view is
     * hidden either way.
     */
    public final void showContent(boolean animate) {
        setViewsVisibility(View.GONE, listErrorView);
        if (animate) {
            listLoadingView.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(), android.R.anim.fade_out));
            listContentView.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(), android.R.anim.fade_in));

            setViewsVisibility(View.GONE, listLoadingView);
            setViewsVisibility(View.VISIBLE, listContentView);
            setLoadingAnimation(false);
        } else {
            listContentView.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(), android.R.anim.fade_out));
            listLoadingView.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(), android.R.anim.fade_in));

            setViewsVisibility(View.GONE, listContentView);
            setViewsVisibility(View.VISIBLE, listLoadingView);
            setLoadingAnimation(true);
        }
    }

    @Override
    protected final void setViewsVisibility(int visibility, View... views) {
        for (View v : views) {
            if (v != null) v.setVisibility(visibility);
        }
    }

    /**
     * Expands groups 0 through count - 1 in order; a count of 0 or less expands nothing.
     */
    protected final void expandGroups(int count) {
        for (int i = 0; i < count; i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * Scroll callbacks that need no action here; being final, subclasses cannot add any.
     */
    @Override
    public final void onFooterClick() {
    }

    @Override
    public final void onScrollStateChanged(int state) {
    }

    public final void selectPosition(int position) {
        listView.setSelection(position);
    }
}
