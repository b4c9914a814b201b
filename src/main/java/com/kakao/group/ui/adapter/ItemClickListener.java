/*
 * Handles clicks on feed views by reading the ActivityModel and an optional boolean flag from the
 * view's tags. When a model is present, it builds ActivityDetailParams with the model id and that
 * flag and passes them to ActivityFeedAdapter.selectActivity.
 */
package com.kakao.group.ui.adapter;

import android.view.View;

import com.kakao.group.R;
import com.kakao.group.io.event.data.ActivityDetailParams;
import com.kakao.group.model.ActivityModel;

final class ItemClickListener implements View.OnClickListener {

    private final ActivityFeedAdapter owner;

    private ItemClickListener(ActivityFeedAdapter owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(ActivityFeedAdapter owner) {
        return new ItemClickListener(owner);
    }

    @Override
    public final void onClick(View v) {
        ActivityModel activityModel = (ActivityModel) v.getTag(R.id.tag_model);
        Boolean showEmotion = (Boolean) v.getTag(R.id.tag_boolean_flag);

        // A view without the flag tag opens the detail with showEmotions set to false.
        if (showEmotion == null) {
            showEmotion = false;
        }

        // A click on a view with no model tag does nothing.
        if (activityModel != null) {
            ActivityDetailParams params = new ActivityDetailParams(activityModel.id);
            params.showEmotions = showEmotion;
            ActivityFeedAdapter.selectActivity(params);
        }
    }
}
