/*
 * Click handler for a publicized group's join button. When the group is not marked removed and
 * buttonLink is not null, it posts ACTIVITY_DETAIL_JOIN_GROUP_WITH_LINK with that link; otherwise
 * the click does nothing.
 */
package com.kakao.group.ui.view;

import android.view.View;

import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.GroupPublicizingModel;

public class PublicizedGroupJoinClickListener implements View.OnClickListener {

    final GroupPublicizeItemView itemView;
    final GroupPublicizingModel model;

    @Override
    public void onClick(View v) {
        boolean removedGroup = model.removedGroup;
        boolean hasLink = model.buttonLink != null;
        if (!removedGroup && hasLink) {
            de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.ACTIVITY_DETAIL_JOIN_GROUP_WITH_LINK, model.buttonLink));
        }
    }

    public PublicizedGroupJoinClickListener(GroupPublicizeItemView groupPublicizeItemView, GroupPublicizingModel model)
    {
        itemView = groupPublicizeItemView;
        this.model = model;
    }
}
