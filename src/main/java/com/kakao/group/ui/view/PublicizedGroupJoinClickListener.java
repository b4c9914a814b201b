package com.kakao.group.ui.view;

import android.view.View;

import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.GroupPublicizingModel;

public class PublicizedGroupJoinClickListener implements View.OnClickListener {

    final GroupPublicizeItemView this$0;
    final GroupPublicizingModel val$model;

    /**
     * Does nothing for a removed group or when the model has no button link. Otherwise the link is
     * sent along with the join event.
     */
    @Override
    public void onClick(View v) {
        boolean removedGroup = val$model.removedGroup;
        boolean hasLink = val$model.buttonLink != null;
        if (!removedGroup && hasLink) {
            de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.ACTIVITY_DETAIL_JOIN_GROUP_WITH_LINK, val$model.buttonLink));
        }
    }

    public PublicizedGroupJoinClickListener(GroupPublicizeItemView groupPublicizeItemView, GroupPublicizingModel model)
    {
        this$0 = groupPublicizeItemView;
        val$model = model;
    }
}
