/*
 * Request and response pair for fetching chat logs of several rooms at once. The request holds the
 * room ids with a "since" value list; the response returns the logs and an eof flag that paging
 * reads.
 */
package com.kakao.loco.services.carriage.chat.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.impl.AbstractCollapsibleRequest;
import com.kakao.loco.packet.message.impl.AbstractStatusResponse;
import com.kakao.loco.services.carriage.model.ChatLog;

import java.util.List;

public class ChatLogMessages {

    public static class ChatLogsRequest extends AbstractCollapsibleRequest {
        public static final int MAX_COUNT_PER_PAGE = 100;
        @JsonProperty("chatIds")
        public final List<Long> chatIds;
        @JsonProperty("sinces")
        public final List<Long> sinces;

        public ChatLogsRequest(List<Long> chatIds, List<Long> sinces) {
            // Non-empty chat ids require non-empty sinces; an empty chatIds list passes with any
            // sinces. Checked only with assertions enabled.
            assert chatIds.isEmpty() || !sinces.isEmpty();
            this.chatIds = chatIds;
            this.sinces = sinces;
        }
    }

    public static class ChatLogsResponse extends AbstractStatusResponse {
        @JsonProperty("chatLogs")
        public ChatLog[] chatLogs;
        @JsonProperty("eof")
        private boolean eof;

        public boolean isEof() {
            // A failed status ends paging, the same as an eof of true.
            return !isStatusSuccess() || eof;
        }
    }
}
