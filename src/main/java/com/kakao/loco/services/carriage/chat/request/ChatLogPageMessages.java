/*
 * Request and response for one page of a single room's chat log, addressed by the room id, a
 * cursor, a maximum and a count. Identical page requests collapse into one. The response answers
 * for the page's last log, and for the last log that may be shown outside the room, which list
 * screens can use as a preview.
 */
package com.kakao.loco.services.carriage.chat.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.CollapsibleRequest;
import com.kakao.loco.packet.message.impl.AbstractCollapsibleRequest;
import com.kakao.loco.packet.message.impl.AbstractStatusResponse;
import com.kakao.loco.services.carriage.model.ChatLog;
import com.kakao.loco.status.StatusCode;

public class ChatLogPageMessages {

    public static class ChatLogPageRequest extends AbstractCollapsibleRequest {

        /**
         * Page size and interval constants for callers; the request itself does not enforce them.
         */
        public static final int MAX_COUNT_PER_PAGE = 300;
        public static final long INTERVAL_MILLIS = 10000L;

        @JsonProperty("chatId")
        public final long chatId;
        @JsonProperty("cur")
        public final long cur;
        @JsonProperty("max")
        public final long max;
        @JsonProperty("cnt")
        public final int cnt;

        public ChatLogPageRequest(long chatId, long cur, long max, int cnt) {
            this.chatId = chatId;
            this.cur = cur;
            this.max = max;
            this.cnt = cnt;
        }

        @Override
        public boolean shouldCollapse(CollapsibleRequest other) {
            // The caller must pass another ChatLogPageRequest; any other type throws
            // ClassCastException here.
            final ChatLogPageRequest request = (ChatLogPageRequest) other;
            // Collapses only when all four values match; a different count or cursor for the same
            // room is a separate request.
            return chatId == request.chatId && cur == request.cur && cnt == request.cnt && max == request.max;
        }
    }

    public static class ChatLogListResponse extends AbstractStatusResponse {
        @JsonProperty("chatLogs")
        public ChatLog[] chatLogs;
        @JsonProperty("isOK")
        public boolean isOK;

        public ChatLog getLastChatLogWhichCanVisibleAtChatRoomOutside() {
            // Null when the server flag isOK is false or the page is null or empty.
            if (!isOK || !hasChatLog()) {
                return null;
            }

            // Walks from newest to oldest: with logs [A visible, B hidden, C hidden], i=1 checks
            // C, i=2 B, i=3 returns A.
            for (int i = 1; i <= chatLogs.length; i++) {
                final ChatLog candidate = chatLogs[chatLogs.length - i];
                if (candidate.type.isVisibleOutside()) {
                    return candidate;
                }
            }
            // No log in the page is visible outside the room.
            return null;
        }

        public boolean hasChatLog() {
            return chatLogs != null && chatLogs.length != 0;
        }

        public ChatLog getLastChatLog() {
            // The array's last element is taken as the latest log.
            return hasChatLog() ? chatLogs[chatLogs.length - 1] : null;
        }

        @Override
        public boolean isErrorMessageHandledByListener() {
            // Only the missing-chat statuses are passed to the listener.
            return StatusCode.isChatAbsent(getStatus());
        }
    }
}
