/*
 * Request that switches push alerts for one chat on or off, with a response whose missing-chat
 * status is left to the listener.
 */
package com.kakao.loco.services.carriage.chat.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.impl.AbstractCollapsibleRequest;
import com.kakao.loco.packet.message.impl.AbstractStatusResponse;
import com.kakao.loco.status.StatusCode;

public class ChatPushAlertMessages {

    public static class ChatPushAlertRequest extends AbstractCollapsibleRequest {

        @JsonProperty("chatId")
        public final long chatId;

        @JsonProperty("pushAlert")
        public final boolean pushAlert;

        /**
         * pushAlert is sent as "pushAlert". true turns push alerts on for this chat.
         */
        public ChatPushAlertRequest(long chatId, boolean pushAlert) {
            this.chatId = chatId;
            this.pushAlert = pushAlert;
        }
    }

    public static class ChatPushAlertResponse extends AbstractStatusResponse {
        @Override
        public boolean isErrorMessageHandledByListener() {
            // A deleted or unknown chat is reported to the listener instead of being shown as an
            // error.
            return StatusCode.isChatAbsent(getStatus());
        }
    }

}
