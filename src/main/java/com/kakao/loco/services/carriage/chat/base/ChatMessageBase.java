package com.kakao.loco.services.carriage.chat.base;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.impl.AbstractCollapsibleRequest;
import com.kakao.loco.services.carriage.chat.request.ChatPacketMessages;
import com.kakao.loco.services.carriage.chat.request.ChatWrite;
import com.kakao.loco.services.carriage.model.ChatLogType;

public abstract class ChatMessageBase extends AbstractCollapsibleRequest {

    @JsonProperty("msgId")
    public final long msgId;

    @JsonProperty("msg")
    public final String msg;

    @JsonProperty("type")
    public final ChatLogType type;

    @JsonProperty("extra")
    public final String extra;

    public ChatMessageBase(long msgId, ChatLogType type, String msg, String extra) {
        this.msgId = msgId;
        this.msg = msg;
        this.type = type;
        this.extra = extra;
    }

    /**
     * A positive chatId means an existing room, and source is never used. A chatId of zero or less
     * builds a ChatWriteRequest with the group id, member ids and push flag taken from source.
     */
    public static ChatMessageBase make(long chatId, ChatRoomSource source, long msgId, ChatLogType type, String msg, String extra) {
        ChatMessageBase messageBase;
        if (0 < chatId) {
            messageBase = new ChatPacketMessages.ChatMessagePacket(chatId, msgId, type, msg, extra);
        } else {
            final int groupId = source.getGroupId();
            final int[] memberIds = source.getIds();
            final boolean push = source.isEnabled();
            messageBase = new ChatWrite.ChatWriteRequest(chatId, groupId, memberIds, push, msgId, type, msg, extra);
        }
        return messageBase;
    }

    /**
     * Each subclass reports the chat id it was built for.
     */
    public abstract long getChatId();
}
