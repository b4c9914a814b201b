/*
 * Request for the member list of one chat and the response that returns its chat id with the
 * member array.
 */
package com.kakao.loco.services.carriage.chat.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.impl.AbstractCollapsibleRequest;
import com.kakao.loco.packet.message.impl.AbstractStatusResponse;
import com.kakao.loco.services.carriage.model.ChatMember;

public class ChatMemberMessages {

    public static class ChatMemberListRequest extends AbstractCollapsibleRequest {

        @JsonProperty("chatId")
        public final long chatId;

        /**
         * Only the chat id is sent; the response echoes it, so several replies can be told apart
         * by room.
         */
        public ChatMemberListRequest(long chatId) {
            this.chatId = chatId;
        }
    }

    public static class ChatMemberListResponse extends AbstractStatusResponse {

        @JsonProperty("chatId")
        public long chatId;
        @JsonProperty("members")
        public ChatMember[] members;
    }


}
