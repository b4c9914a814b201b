/*
 * Shows a member's activity feed as a paged list with two tabs, written and commented. Tab taps
 * send an ActivityTab int to the listener. getLastActivityId gives the id of the last loaded row.
 * The emotion and comment update methods look up a row by activity id, patch its model, recount
 * and redraw. The footer is never removed. It is only clickable and shows its loading view while
 * more pages exist.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.ActivityEmotionModel;
import com.kakao.group.ui.adapter.ActivityFeedAdapter;

public class MemberActivitiesLayout extends ListLayout {

    public TextView writtenTab;
    public TextView commentedTab;
    private Context context;
    MemberActivitiesListener listener;
    public ActivityFeedAdapter adapter;
    public int pageIndex;

    public MemberActivitiesLayout(final Context context, MemberActivitiesListener listener) {
        super(context, R.layout.layout_group_member_activities);

        this.listener = listener;
        this.context = context;

        adapter = new ActivityFeedAdapter(this.context, 0, false);
        setListAdapter(adapter);

        writtenTab = (TextView)findView(R.id.tv_written_activities);
        commentedTab = (TextView)findView(R.id.tv_commented_activities);

        writtenTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberActivitiesLayout.this.listener.onTabSelected(ActivityTab.written);
            }
        });
        commentedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberActivitiesLayout.this.listener.onTabSelected(ActivityTab.commented);
            }
        });
    }

    /**
     * Holds the int tab ids passed to onTabSelected: 1 for written and 2 for commented.
     */
    public static final class ActivityTab {
        public static final int written = 1;
        public static final int commented = 2;

        protected ActivityTab() {}
    }

    public final String getLastActivityId() {
        // Returns null when the list is empty. Otherwise it returns the id of the last row.
        if (adapter.isEmpty()) {
            return null;
        }
        // Every row must be an ActivityItem, or the cast throws ClassCastException.
        ActivityFeedAdapter.ActivityItem lastItem = (ActivityFeedAdapter.ActivityItem) adapter.getItem(adapter.getCount() - 1);
        return lastItem.activity.id;
    }

    @Override
    protected boolean isSwipeRefreshEnabled() {
        return false;
    }

    @Override
    public boolean hasFooter() {
        return true;
    }

    @Override
    public void onLoadMore() {
        listener.onLoadMore();
    }

    @Override
    protected boolean isFooterRemovable() {
        return false;
    }

    @Override
    protected void updateLoadMoreFooter(boolean hasNext) {
        loadMoreFooter.setEndOfStream(!hasNext);
        // With a next page, the loading view is shown and a footer tap calls onFooterClick.
        // Without one, the loading view is hidden and taps are ignored, but the footer stays in
        // the list.
        if (hasNext) {
            loadMoreFooter.setLoadingViewInvisible(false);
            loadMoreFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFooterClick();
                }
            });
        } else {
            loadMoreFooter.setLoadingViewInvisible(true);
            loadMoreFooter.setOnClickListener(null);
        }
    }

    @Override
    protected void onRetry() {
        // Retry asks the listener for a full refresh rather than the next page.
        listener.onRefresh();
    }

    public final void removeEmotion(String activitId) {
        ActivityFeedAdapter.ActivityItem item;
        // An activity id that is not in the adapter is ignored.
        if ((item = adapter.findItemByActivityId(activitId)) != null) {
            item.activity.deleteMyEmotion();
            item.updateCounts();

            adapter.notifyDataSetChanged();
        }
    }

    public final void updateEmotion(ActivityEmotionModel emotion) {
        ActivityFeedAdapter.ActivityItem item;
        if ((item = adapter.findItemByActivityId(emotion.activityId)) != null) {
            // Counts are recomputed only when updateMyEmotion reports a change. The list is
            // redrawn either way.
            if(item.activity.updateMyEmotion(emotion)) {
                item.updateCounts();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * delta may be negative when a comment is removed. The footer is set idle even when the activity is
     * not in the adapter.
     */
    public final void updateCommentCount(String activitId, int delta) {
        ActivityFeedAdapter.ActivityItem item;
        if ((item = adapter.findItemByActivityId(activitId)) != null) {
            // The delta is added as given, with no floor at zero. For example, a count of 5 with
            // delta -1 becomes 4.
            item.activity.commentCount += delta;
            item.updateCounts();
            adapter.notifyDataSetChanged();
        }
        setFooterIdle();
    }

    public interface MemberActivitiesListener {
        void onTabSelected(int id);
        void onRefresh();
        void onLoadMore();
    }

}
