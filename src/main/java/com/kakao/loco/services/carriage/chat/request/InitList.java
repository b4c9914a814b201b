/*
 * Describes one page of the chat list. The request names a last chat id, and the reply returns a
 * batch of ChatRoomInfo entries, an eof flag and an mcmRevision.
 */
package com.kakao.loco.services.carriage.chat.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.impl.AbstractCollapsibleRequest;
import com.kakao.loco.packet.message.impl.AbstractStatusResponse;
import com.kakao.loco.services.carriage.model.ChatRoomInfo;

public class InitList {
	public static class InitListResponse extends AbstractStatusResponse {
		@JsonProperty("chatInfos")
		public ChatRoomInfo[] chatInfos;

		@JsonProperty("eof")
		private boolean eof;

		@JsonProperty("mcmRevision")
		public int mcmRevision;

		/**
		 * A failed status counts as the end of the list, so paging stops even when eof was not
		 * set.
		 */
		public boolean isEof() {
			return !isStatusSuccess() || eof;
		}

		/**
		 * Returns the chat id of the final entry, or 0 for an empty page. chatInfos must not be
		 * null.
		 */
		@JsonIgnore
		public long getLastChatId() {
			return chatInfos.length == 0 ? 0 : chatInfos[chatInfos.length - 1].chatId;
		}
	}

	public static class InitListRequest extends AbstractCollapsibleRequest {
		@JsonProperty("lastChatId")
		public long lastChatId;

		public InitListRequest(long lastChatId) {
			this.lastChatId = lastChatId;
		}
	}
}
