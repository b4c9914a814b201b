/*
 * Writes chat logs through ChatLogDao and posts the matching received event on the default
 * EventBus only when the DAO reports inserted rows; null or empty input returns 0 without touching
 * the DAO.
 */
package com.kakao.group.chat.managers;

import com.kakao.group.application.Resettable;
import com.kakao.group.chat.db.ChatLogDao;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.loco.services.carriage.model.ChatLog;

import de.greenrobot.event.EventBus;
import proguard.annotation.Keep;

@Keep
public abstract class BaseChatLogManager implements Resettable {

    /**
     * Returns the DAO's row id; a value of 0 or less means nothing was stored and no event is
     * posted.
     */
    protected static int addChatLog(ChatLog chatLog) {
        if (chatLog == null) {
            return 0;
        }

        final int rowId = ChatLogDao.insertChatLog(chatLog);

        if (rowId > 0) {
            EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_LOG_RECEIVED, chatLog));
        }

        return rowId;
    }

    public static int addChatLogs(ChatLog[] chatLog) {
        if (chatLog == null || chatLog.length == 0) {
            return 0;
        }
        final int inserted = ChatLogDao.insertChatLogs(chatLog);

        if (inserted > 0) {
            EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_LOGS_RECEIVED, chatLog));
        }

        return inserted;
    }

}
