/*
 * Packets for one chat: ChatMessagePacket sends a message into a room that already exists, and
 * ChatLogPacket is a response whose log, message and previous ids come either from a nested chat
 * log or from flat fields.
 */
package com.kakao.loco.services.carriage.chat.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.CollapsibleRequest;
import com.kakao.loco.services.carriage.chat.base.ChatMessageBase;
import com.kakao.loco.services.carriage.chat.base.ChatRoomBase;
import com.kakao.loco.services.carriage.model.ChatLog;
import com.kakao.loco.services.carriage.model.ChatLogType;

public class ChatPacketMessages {

    /**
     * Built by ChatMessageBase.make for any chatId above zero.
     */
    public static class ChatMessagePacket extends ChatMessageBase {

        @JsonProperty("chatId")
        public final long chatId;

        public ChatMessagePacket(long chatId, long msgId, ChatLogType type, String msg, String extra) {
            super(msgId, type, msg, extra);
            this.chatId = chatId;
        }

        @Override
        public boolean shouldCollapse(CollapsibleRequest other) {
            // Other must also be a ChatMessagePacket or the cast throws; resending the same
            // message id to the same chat collapses into one request.
            final ChatMessagePacket request = (ChatMessagePacket) other;
            return chatId == request.chatId && msgId == request.msgId;
        }

        @Override
        public long getChatId() {
            return chatId;
        }
    }

    public static class ChatLogPacket extends ChatRoomBase {

        @JsonProperty("chatLog")
        public ChatLog chatLog;

        /**
         * Flat ids, used only when the response carries no nested chatLog.
         */
        @JsonProperty("logId")
        private long logId;
        @JsonProperty("msgId")
        private long msgId;
        @JsonProperty("prevId")
        private long prevId;

        @JsonProperty("sendAt")
        public int sendAt;

        @Override
        public long getChatRoomListTokenId() {
            // The log id serves as the room list token, so the token follows the newest log seen.
            return getLogId();
        }

        public long getLogId() {
            // Each getter prefers the nested chatLog and falls back to the flat field, so both
            // payload shapes give the same ids.
            return chatLog != null ? chatLog.logId : logId;
        }

        public long getMsgId() {
            return chatLog != null ? chatLog.msgId : msgId;
        }

        public long getPrevId() {
            return chatLog != null ? chatLog.prevId : prevId;
        }
    }
}
