package com.kakao.group.ui.adapter;

import android.view.View;

final class MergeToggleListener implements View.OnClickListener {
    private final ActivityFeedAdapter.MergeHolder holder;

    private MergeToggleListener(ActivityFeedAdapter.MergeHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(ActivityFeedAdapter.MergeHolder holder) {
        return new MergeToggleListener(holder);
    }

    @Override
    public final void onClick(View view) {
        // Passes true only when the container is GONE. An INVISIBLE view counts as not GONE and yields
        // false.
        holder.updateExpanded(holder.container.getVisibility() == View.GONE);
    }

}
