/*
 * On click, posts an ACTIVITY_DETAIL_POLL_OPEN_USER_LIST UI event that carries the bound poll item
 * to the default EventBus. What happens next is left to subscribers of that event.
 */
package com.kakao.group.ui.view;

import android.view.View;

import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.PollItemModel;

public class PollUserListClickListener implements View.OnClickListener
{
    final PollView pollView;
    final PollItemModel item;

    @Override
    public void onClick(View v)
    {
        de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.ACTIVITY_DETAIL_POLL_OPEN_USER_LIST, item));
    }

    public PollUserListClickListener(PollView pollView, PollItemModel item)
    {
        this.pollView = pollView;
        this.item = item;
    }
}
