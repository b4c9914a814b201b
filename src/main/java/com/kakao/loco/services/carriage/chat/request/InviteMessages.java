/*
 * Request that invites one or more members into a chat, limited per request, and a response
 * carrying the chat id and the resulting members. A missing-chat status is left to the listener.
 */
package com.kakao.loco.services.carriage.chat.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.impl.AbstractCollapsibleRequest;
import com.kakao.loco.packet.message.impl.AbstractStatusResponse;
import com.kakao.loco.services.carriage.model.ChatMember;
import com.kakao.loco.status.StatusCode;

import java.util.Arrays;
import java.util.Collection;

public class InviteMessages {

    public static class InviteMembersRequest extends AbstractCollapsibleRequest {

        @JsonProperty("chatId")
        public long chatId;
        @JsonProperty("memberIds")
        public final Collection<Integer> memberIds;

        /**
         * Not final, so changing it at runtime changes the limit the constructor checks.
         */
        public static int MAX_COUNT_PER_REQUEST = 100;

        public InviteMembersRequest(long chatId, int memberId) {
            // Wraps the single id in a one-element list so both constructors share the same
            // checks.
            this(chatId, Arrays.asList(memberId));
        }

        public InviteMembersRequest(long chatId, Collection<Integer> memberIds) {
            // Between 1 and MAX_COUNT_PER_REQUEST ids, e.g. 100 passes and 101 fails; both checks
            // run only with assertions enabled.
            assert !memberIds.isEmpty();
            assert memberIds.size() <= MAX_COUNT_PER_REQUEST;

            this.chatId = chatId;
            // Keeps the caller's collection, so later changes to it show up in the request.
            this.memberIds = memberIds;
        }
    }

    public static class InviteMembersResponse extends AbstractStatusResponse {

        @JsonProperty("chatId")
        public long chatId;
        @JsonProperty("members")
        public ChatMember[] members;

        @Override
        public boolean isErrorMessageHandledByListener() {
            // Only missing-chat statuses go to the listener; other failures are handled as
            // ordinary errors.
            return StatusCode.isChatAbsent(getStatus());
        }
    }

}
