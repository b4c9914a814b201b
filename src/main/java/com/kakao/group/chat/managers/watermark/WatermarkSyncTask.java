/*
 * Applies a room-sync response on the main handler. A full response rebuilds the member list and
 * always posts the change event. Otherwise it raises known watermarks and adds unknown members,
 * and only when a watermark rose does it save at once and post the event.
 */
package com.kakao.group.chat.managers.watermark;

import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.loco.services.carriage.chat.request.ChatOnRoom;

class WatermarkSyncTask implements Runnable
{
    final WatermarkManager manager;
    final ChatOnRoom.ChatOnRoomResponse response;

    WatermarkSyncTask(WatermarkManager manager, ChatOnRoom.ChatOnRoomResponse response)
    {
        this.manager = manager;
        this.response = response;
    }

    @Override
    public void run()
    {
        if(response.isFull)
        {
            manager.resetMembers(response.activeMemberIds, response.watermarks);
            de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_WATERMARK_CHANGED, response.chatId));
        }
        else
        {
            if(manager.updateWatermarks(response.activeMemberIds, response.watermarks))
            {
                manager.saveWatermarks();
                de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_WATERMARK_CHANGED, response.chatId));
            }
        }
    }
}
