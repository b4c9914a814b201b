/*
 * Holds a request carrying one notiRead flag and a response for a single pushed chat log. The
 * response gives its log's id as the chat room list token through ChatRoomTokenSource. pushAlert
 * starts true, so a payload without that key keeps alerts on.
 */
package com.kakao.loco.services.carriage.chat;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.impl.BaseResponse;
import com.kakao.loco.packet.message.impl.SimpleRequest;
import com.kakao.loco.services.carriage.model.ChatLog;
import com.kakao.loco.services.carriage.command.ChatRoomTokenSource;

public class ChatLogPushes {
    public static class NotiReadRequest extends SimpleRequest {
        @JsonProperty("notiRead") public final boolean notiRead;

        public NotiReadRequest(boolean notiRead) {
            this.notiRead = notiRead;
        }
    }

    public static class ChatLogPushResponse extends BaseResponse implements ChatRoomTokenSource {
        @JsonProperty("chatId") public long chatId;
        @JsonProperty("chatLog") public ChatLog chatLog;
        @JsonProperty("pushAlert") public boolean pushAlert = true;

        @JsonProperty("authorNickname") public String authorNickname;

        @Override public long getChatRoomListTokenId() {
            // Returns 0 when no chatLog was sent.
            return chatLog == null ? 0 : chatLog.logId;
        }

        public boolean isHint() {
            // This class always answers false.
            return false;
        }

        public boolean isFromGCM() {
            return false;
        }
    }

}
