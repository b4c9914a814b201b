/*
 * Pairs a request to leave a chat with a status reply that also acts as a ChatRoomTokenSource.
 */
package com.kakao.loco.services.carriage.chat.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.impl.AbstractCollapsibleRequest;
import com.kakao.loco.packet.message.impl.AbstractStatusResponse;
import com.kakao.loco.status.StatusCode;
import com.kakao.loco.services.carriage.command.ChatRoomTokenSource;

public class Leave {
	public static class LeaveResponse extends AbstractStatusResponse implements ChatRoomTokenSource {
		@JsonProperty("lastTokenId")
		public long lastTokenId;

		/**
		 * Gives the lastTokenId field as the room list token.
		 */
		@Override
		public long getChatRoomListTokenId() {
			return lastTokenId;
		}

		/**
		 * Only chat-absent statuses count as errors handled by a listener.
		 */
		@Override
		public boolean isErrorMessageHandledByListener() {
			return StatusCode.isChatAbsent(getStatus());
		}
	}

	public static class LeaveRequest extends AbstractCollapsibleRequest {
		@JsonProperty("chatId")
		public final long chatId;

		public LeaveRequest(long chatId) {
			this.chatId = chatId;
		}
	}
}
