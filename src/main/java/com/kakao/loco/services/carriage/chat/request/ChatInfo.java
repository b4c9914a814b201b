/*
 * Pairs a request for one chat's details, keyed by chat id, with a status reply that carries a
 * ChatRoomInfo.
 */
package com.kakao.loco.services.carriage.chat.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.CollapsibleRequest;
import com.kakao.loco.packet.message.impl.AbstractCollapsibleRequest;
import com.kakao.loco.packet.message.impl.AbstractStatusResponse;
import com.kakao.loco.status.StatusCode;
import com.kakao.loco.services.carriage.model.ChatRoomInfo;

public class ChatInfo {
	public static class ChatInfoResponse extends AbstractStatusResponse {
		@JsonProperty("chatInfo")
		public ChatRoomInfo chatInfo;

		/**
		 * Returns true only for statuses that StatusCode.isChatAbsent accepts, so only those
		 * errors are marked as handled by a listener.
		 */
		@Override
		public boolean isErrorMessageHandledByListener() {
			return StatusCode.isChatAbsent(getStatus());
		}
	}

	public static class ChatInfoRequest extends AbstractCollapsibleRequest {
		@JsonProperty("chatId")
		public final long chatId;

		public ChatInfoRequest(long chatId) {
			this.chatId = chatId;
		}

		/**
		 * Two requests collapse when their chat ids are equal. The argument must be a
		 * ChatInfoRequest, or the cast throws ClassCastException.
		 */
		@Override
		public boolean shouldCollapse(CollapsibleRequest request) {
			ChatInfoRequest r = (ChatInfoRequest) request;
			return chatId == r.chatId;
		}
	}
}
