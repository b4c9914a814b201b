/*
 * Holds an empty request and a response whose chatLog message text holds a ChatFeed as JSON. The
 * response's getFeed decodes that text once and reuses the cached result afterwards.
 */
package com.kakao.loco.services.carriage.chat;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.impl.BaseResponse;
import com.kakao.loco.packet.message.impl.SimpleRequest;
import com.kakao.loco.services.carriage.model.ChatFeed;
import com.kakao.loco.services.carriage.model.ChatLog;
import com.kakao.loco.services.carriage.model.FeedType;
import com.kakao.loco.json.Json;

public class ChatLogFeeds {
    public static class ChatLogFeedRequest extends SimpleRequest {
        /**
         * Private constructor, so instances cannot be made with new from outside ChatLogFeeds.
         */
        private ChatLogFeedRequest() {
        }
    }

    public static class ChatLogFeedResponse extends BaseResponse {
        @JsonProperty("chatLog") public ChatLog chatLog;
        private transient ChatFeed feed;

        public ChatFeed getFeed() {
            // Returns null while chatLog or its message is missing and retries parsing on the next
            // call.
            if (feed == null && chatLog != null && chatLog.message != null) {
                feed = Json.read(chatLog.message, ChatFeed.class);
                FeedType feedType = feed.feedType;
                if (feedType == FeedType.GROUP_LEAVED || feedType == FeedType.LEAVED) {
                }
            }

            return feed;
        }

    }
}
