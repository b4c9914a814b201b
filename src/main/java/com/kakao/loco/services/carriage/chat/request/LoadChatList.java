/*
 * Loads the chat list with a sync request that adds lastChatId to the fields it inherits. The
 * reply is ChatListResponse with nothing added.
 */
package com.kakao.loco.services.carriage.chat.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.services.carriage.chat.base.ChatListResponse;
import com.kakao.loco.services.carriage.chat.base.ChatSyncRequest;

import java.util.List;

public class LoadChatList {
	public static class LoadChatListResponse extends ChatListResponse {}

	public static class LoadChatListRequest extends ChatSyncRequest {
		@JsonProperty("lastChatId")
		public long lastChatId;

		/**
		 * Sets the three inherited fields directly and keeps the list references that are passed
		 * in.
		 */
		public LoadChatListRequest(long lastChatId, List<Long> chatIds, List<Long> lastSeenChatLogIds, long lastTokenId) {
			this.lastChatId = lastChatId;
			this.chatIds = chatIds;
			this.lastSeenChatLogIds = lastSeenChatLogIds;
			this.lastTokenId = lastTokenId;
		}
	}
}
