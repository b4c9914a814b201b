/*
 * Click handler for activity rows: it reads the ActivityModel and an optional Boolean flag stored
 * as view tags and forwards the activity's id and that flag to the layout's listener.
 */
package com.kakao.group.ui.layout;

import android.view.View;

import com.kakao.group.R;
import com.kakao.group.model.ActivityModel;

final class ActivityItemClickListener implements View.OnClickListener {
    private final ActivityListLayout owner;

    @Override
    public final void onClick(View view) {
        ActivityModel activity = (ActivityModel) view.getTag(R.id.tag_model);
        Boolean flagTag = (Boolean) view.getTag(R.id.tag_boolean_flag);
        // A row without the flag tag counts as false.
        Boolean flag = flagTag != null ? flagTag : false;
        if (activity != null) {
            String activityId = activity.id;
            boolean needsSound = flag;
            // A view with no model tag is ignored, and a read-only layout ignores every click.
            if (!owner.readOnly) {
                owner.listener.onItemClick(activityId, needsSound);
            }
        }
    }

    private ActivityItemClickListener(ActivityListLayout owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(ActivityListLayout owner) {
        return new ActivityItemClickListener(owner);
    }
}
