package com.kakao.group.ui.layout;

import rx.functions.Action1;

import com.kakao.group.model.ActivityModel;
import com.kakao.group.ui.adapter.ActivityFeedAdapter;

/**
 * Takes the item of each activity it receives out of the layout's feed adapter.
 */
public final class ItemRefreshAction implements Action1 {
    private final ActivityListLayout layout;

    public ItemRefreshAction(ActivityListLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void call(Object object) {
        ActivityFeedAdapter.ActivityItem item = layout.activityAdapter.findItemByActivityId(((ActivityModel) object).id);
        if (item != null) {
            layout.activityAdapter.remove(item);
        }
    }
}
