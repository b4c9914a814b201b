/*
 * Pairs an empty request with a response whose chatLog carries a ChatFeed written as JSON in its
 * message text. getFeed parses that text on first use and keeps the result in the feed field, so
 * later calls return the same object without parsing again.
 */
package com.kakao.loco.services.carriage.chat;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.impl.BaseResponse;
import com.kakao.loco.packet.message.impl.SimpleRequest;
import com.kakao.loco.services.carriage.model.ChatFeed;
import com.kakao.loco.services.carriage.model.ChatLog;
import com.kakao.loco.services.carriage.model.FeedType;
import com.kakao.loco.json.Json;

public class ChatJoinFeeds {

    public static class ChatJoinFeedRequest extends SimpleRequest {
        /**
         * Private, so no code outside ChatJoinFeeds can create this request with new.
         */
        private ChatJoinFeedRequest() {
        }
    }

    public static class ChatJoinFeedResponse extends BaseResponse {
        @JsonProperty("chatLog") public ChatLog chatLog;
        /**
         * Cache filled by getFeed; transient, so Java serialization skips it and it is rebuilt on
         * demand.
         */
        private transient ChatFeed feed;

        public ChatFeed getFeed() {
            // Parses only while nothing is cached; with no chatLog or no message it returns null
            // and tries again on the next call.
            if (feed == null && chatLog != null && chatLog.message != null) {
                feed = Json.read(chatLog.message, ChatFeed.class);
                FeedType feedType = feed.feedType;
                if (feedType == FeedType.GROUP_JOINED || feedType == FeedType.JOINED) {
                }
            }

            return feed;
        }

    }

}
