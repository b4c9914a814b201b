/*
 * Request and response for a chat room list token. The response reports lastTokenId, and
 * getChatRoomListTokenId returns it unchanged, so it can be handled like the other
 * ChatRoomTokenSource responses.
 */
package com.kakao.loco.services.carriage.chat;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.impl.BaseResponse;
import com.kakao.loco.packet.message.impl.SimpleRequest;
import com.kakao.loco.services.carriage.command.ChatRoomTokenSource;

public class ChatRoomListTokens {

    public static class ChatRoomListTokenRequest extends SimpleRequest {
        private ChatRoomListTokenRequest() {
        }
    }

    public static class ChatRoomListTokenResponse extends BaseResponse implements ChatRoomTokenSource {
        /**
         * chatId, groupId and lastTokenId stay 0 when a key is absent from the payload.
         */
        @JsonProperty("chatId")  public long chatId;
        @JsonProperty("groupId") public int groupId;
        @JsonProperty("lastTokenId")  public long lastTokenId;

        @Override public long getChatRoomListTokenId() {
            return lastTokenId;
        }
    }

}
