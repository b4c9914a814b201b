/*
 * Local row for a message the user is still sending. The author is always the current account, so
 * ChatLogItem picks a "me" view type. Status starts as SENDING unless a status is passed in. The
 * item has no server log ID, so getLogId throws, and so do comparisons that rely on it.
 */
package com.kakao.group.chat.model.item;

import com.kakao.group.chat.model.SendStatus;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.loco.services.carriage.chat.base.ChatMessageBase;
import com.kakao.loco.services.carriage.model.ChatLogType;

public class SendingChatLogItem extends ChatLogItem {

    public SendStatus sendStatus = SendStatus.SENDING;

    private SendingChatLogItem(final long chatId, final long msgId, final ChatLogType logType, final int createdAt, final String message, final String attachment) {
        // The author comes from AccountManager, which makes viewTypeOf treat the row as the user's
        // own.
        super(chatId, msgId, logType, AccountManager.getInstance().getAccountType(), createdAt, message, attachment);
    }

    public SendingChatLogItem(final long chatId, final long msgId, final ChatLogType logType, final int createdAt, final String message, final String attachment, final SendStatus sendStatus) {
        this(chatId, msgId, logType, createdAt, message, attachment);
        this.sendStatus = sendStatus;
    }

    public SendingChatLogItem(ChatMessageBase message) {
        // The creation time is the current time in whole seconds, matching ChatLogItem's
        // seconds-based sentAt. msg becomes the message and extra becomes the attachment.
        this(message.getChatId(), message.msgId, message.type, (int) (System.currentTimeMillis() / 1000), message.msg, message.extra);
    }

    // Sending item does not have logId
    @Override
    public final long getLogId() {
        throw new UnsupportedOperationException();
    }

}
