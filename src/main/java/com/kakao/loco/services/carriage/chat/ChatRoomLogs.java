/*
 * Request with a notiRead flag and a response carrying a batch of chat logs plus the room. The
 * response accepts either a single chatLog or a chatLogs array, and both end up in chatLogs. Every
 * accessor reads that array from its end, treating its last entry as the latest one.
 */
package com.kakao.loco.services.carriage.chat;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.kakao.loco.packet.message.impl.BaseResponse;
import com.kakao.loco.packet.message.impl.SimpleRequest;
import com.kakao.loco.services.carriage.model.ChatLog;
import com.kakao.loco.services.carriage.model.ChatRoom;
import com.kakao.loco.services.carriage.command.ChatRoomTokenSource;

public class ChatRoomLogs {
    public static class ChatRoomLogsRequest extends SimpleRequest {
        @JsonProperty("notiRead") public final boolean notiRead;

        public ChatRoomLogsRequest(boolean notiRead) {
            this.notiRead = notiRead;
        }
    }

    public static class ChatRoomLogsResponse extends BaseResponse implements ChatRoomTokenSource {
        @JsonProperty("chatId") public long chatId;
        /**
         * A lone chatLog becomes a one-element chatLogs array; null is ignored, so an existing
         * array stays. If the payload has both keys, whichever Jackson applies last decides
         * chatLogs.
         */
        @JsonSetter("chatLog") public void setChatLog(ChatLog chatLog) {
            if (chatLog != null) {
                this.chatLogs = new ChatLog[]{chatLog};
            }
        }
        @JsonProperty("chatLogs") public ChatLog[] chatLogs;
        @JsonProperty("chatRoom") public ChatRoom chatRoom;
        @JsonProperty("pushAlert") public boolean pushAlert = true;

        @JsonProperty("authorNickname") public String authorNickname;

        @Override
        public long getChatRoomListTokenId() {
            // The token is the logId of the final array entry, or 0 for a null or empty array.
            return chatLogs != null && chatLogs.length != 0 ? chatLogs[chatLogs.length - 1].logId : 0;
        }

        public ChatLog getLastChatLog() {
            return chatLogs != null && chatLogs.length != 0 ? chatLogs[chatLogs.length - 1] : null;
        }

        public ChatLog getLastChatLogWhichCanVisibleAtChatRoomOutside() {
            if (chatLogs == null || chatLogs.length == 0) {
                return null;
            }

            // Walks from the end: with 3 logs, i = 1, 2, 3 reads indices 2, 1, 0 and returns the
            // first log whose type is visible outside, or null if none is.
            for (int i = 1; i <= chatLogs.length; i++) {
                ChatLog chatLog = chatLogs[chatLogs.length - i];

                // Expects every entry to have its type set.
                if (chatLog.type.isVisibleOutside()) {
                    return chatLog;
                }
            }

            return null;
        }

        public boolean hasChatLog() {
            return chatLogs != null && chatLogs.length != 0;
        }
    }

}
