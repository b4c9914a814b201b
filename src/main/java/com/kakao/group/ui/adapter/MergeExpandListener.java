package com.kakao.group.ui.adapter;

import android.content.Context;
import android.view.View;

final class MergeExpandListener implements View.OnClickListener {
    private final ActivityFeedAdapter.MergeHolder holder;
    private final Context context;

    private MergeExpandListener(ActivityFeedAdapter.MergeHolder holder, Context context) {
        this.holder = holder;
        this.context = context;
    }

    public static View.OnClickListener create(ActivityFeedAdapter.MergeHolder holder, Context context) {
        return new MergeExpandListener(holder, context);
    }

    @Override
    public final void onClick(View view) {
        // The item must be stored as the container's tag when binding. An untagged view is ignored,
        // and a tag of another type throws ClassCastException.
        final ActivityFeedAdapter.ActivityItem item = (ActivityFeedAdapter.ActivityItem) holder.container.getTag();
        if (item != null) {
            holder.addItems(context, item, true);
        }
    }

}
