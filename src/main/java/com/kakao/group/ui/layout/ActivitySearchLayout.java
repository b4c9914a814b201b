/*
 * Shows the activity feed entries found by a search in a list. A header text row sits above the
 * list and cannot be selected, and the paging footer is always present and never removed. Paging
 * runs through SearchListener: onLoadMore reports the selected item id again, while onRetry asks
 * the listener to load more. The three update methods look up the adapter item by activity id,
 * change its activity's counts, recompute the row's counts and refresh the adapter, and they leave
 * the list untouched when no item matches.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.ActivityEmotionModel;
import com.kakao.group.ui.adapter.ActivityFeedAdapter;

public class ActivitySearchLayout extends ListLayout {
    /**
     * Zero means nothing is selected, and onLoadMore then skips the listener; the caller sets this
     * public field.
     */
    public int selectedId;
    private final SearchListener listener;
    public final TextView headerView;
    public final ActivityFeedAdapter adapter;

    public ActivitySearchLayout(Context context, SearchListener listener) {
        super(context, R.layout.layout_activity_search);
        this.listener = listener;

        // 검색 활동 타이틀 영역
        headerView = (TextView) LayoutInflater.from(rootView.getContext()).inflate(R.layout.view_activity_search_header, listView, false);
        // Passing false for selectable keeps taps on the title row from being treated as list item
        // clicks.
        listView.addHeaderView(headerView, null, false);

        adapter = new ActivityFeedAdapter(context, 0, false);
        setListAdapter(adapter);
    }

    @Override
    public final boolean isSwipeRefreshEnabled() {
        return false;
    }

    @Override
    protected final boolean isFooterRemovable() {
        return false;
    }

    @Override
    public final boolean hasFooter() {
        return true;
    }

    @Override
    public final void onLoadMore() {
        // A load-more request with no selection (0) does nothing, so the footer can sit at the
        // bottom without issuing calls.
        if (selectedId != 0) {
            listener.onItemSelected(selectedId);
        }
    }

    @Override
    protected final void updateLoadMoreFooter(boolean isHasNext) {
        // The footer shows end of stream exactly when no next page exists.
        loadMoreFooter.setEndOfStream(!isHasNext);
        if (isHasNext) {
            loadMoreFooter.setLoadingViewInvisible(false);
            // The footer is tappable only while more pages remain; in the end-of-stream branch the
            // click listener is cleared, so tapping it does nothing.
            loadMoreFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFooterClick();
                }
            });
        } else {
            loadMoreFooter.setLoadingViewInvisible(true);
            loadMoreFooter.setOnClickListener(null);
        }
    }

    @Override
    public final void onRetry() {
        // Retry goes to listener.onLoadMore, unlike onLoadMore above, which reports the selected
        // id.
        listener.onLoadMore();
    }

    public final void removeMyEmotion(String postId) {
        ActivityFeedAdapter.ActivityItem activityItem = adapter.findItemByActivityId(postId);
        if (activityItem == null) {
            return;
        }

        // Removes the viewer's own emotion from the activity, then rebuilds the row's displayed
        // counts from it.
        activityItem.activity.deleteMyEmotion();
        activityItem.updateCounts();
        adapter.notifyDataSetChanged();
    }

    public final void updateEmotion(ActivityEmotionModel emotion) {
        ActivityFeedAdapter.ActivityItem activityItem = adapter.findItemByActivityId(emotion.activityId);
        if (activityItem == null) {
            return;
        }

        // Counts are recomputed only when updateMyEmotion reports a change, but the adapter is
        // refreshed either way.
        if (activityItem.activity.updateMyEmotion(emotion)) {
            activityItem.updateCounts();
        }
        adapter.notifyDataSetChanged();
    }

    public final void updateCommentCount(String postId, int inc) {
        ActivityFeedAdapter.ActivityItem activityItem = adapter.findItemByActivityId(postId);
        if (activityItem != null) {
            // inc may be negative; for example, a count of 3 with inc -1 becomes 2.
            activityItem.activity.commentCount += inc;
            activityItem.updateCounts();
            adapter.notifyDataSetChanged();
        }
        // The footer returns to idle even when no item matched the post id.
        setFooterIdle();
    }

    public interface SearchListener {
        void onItemSelected(int itemId);

        void onLoadMore();
    }
}
