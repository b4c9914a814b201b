/*
 * Push message that one chat room changed, carrying the chat id, an optional latest log and the
 * room data. getFeed turns the log's message text into a join feed on first use and keeps it for
 * later calls.
 */
package com.kakao.loco.services.carriage.chat.base;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.json.Json;
import com.kakao.loco.packet.message.impl.AbstractStatusResponse;
import com.kakao.loco.services.carriage.model.ChatFeed;
import com.kakao.loco.services.carriage.model.ChatLog;
import com.kakao.loco.services.carriage.model.ChatRoom;
import com.kakao.loco.services.carriage.model.FeedType;

public class ChatRoomLogPush extends AbstractStatusResponse {

    @JsonProperty("chatId")
    public long chatId;
    @JsonProperty("chatLog")
    public ChatLog chatLog;
    @JsonProperty("chatRoom")
    public ChatRoom chatRoom;

    /**
     * Cache filled by getFeed; being transient, it is never serialized with the push.
     */
    private transient ChatFeed feed;

    public boolean hasChatLog() {
        return chatLog != null;
    }

    public ChatLog getLastChatLog() {
        return chatLog;
    }

    public ChatFeed getFeed() {
        // the feed is parsed lazily from the chat log message
        if (feed == null && chatLog != null && chatLog.message != null) {
            // Parsed at most once per instance; without a log or message text the result stays
            // null and the next call tries again.
            feed = Json.read(chatLog.message, ChatFeed.class);
            // Only a group join or a join feed is expected here, and this is checked only when
            // assertions are enabled.
            assert feed.feedType == FeedType.GROUP_JOINED || feed.feedType == FeedType.JOINED;
        }
        return feed;
    }
}
