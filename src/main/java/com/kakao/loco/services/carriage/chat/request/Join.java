/*
 * Pairs a request to join a chat by id with a reply that carries the chat id, a single chat log
 * and the room.
 */
package com.kakao.loco.services.carriage.chat.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.impl.AbstractCollapsibleRequest;
import com.kakao.loco.packet.message.impl.AbstractStatusResponse;
import com.kakao.loco.services.carriage.model.ChatLog;
import com.kakao.loco.services.carriage.model.ChatRoom;

public class Join {
	public static class JoinResponse extends AbstractStatusResponse {
		@JsonProperty("chatId")
		public long chatId;

		@JsonProperty("chatLog")
		public ChatLog chatLog;

		@JsonProperty("chatRoom")
		public ChatRoom chatRoom;

		/**
		 * These two accessors use the same names as those on ChatWriteResponse but work on a
		 * single log. hasChatLog is true exactly when getLastChatLog returns non-null.
		 */
		public boolean hasChatLog() {
			return chatLog != null;
		}

		public ChatLog getLastChatLog() {
			return chatLog;
		}
	}

	public static class JoinRequest extends AbstractCollapsibleRequest {
		@JsonProperty("chatId")
		public final long chatId;

		public JoinRequest(long chatId) {
			this.chatId = chatId;
		}
	}
}
