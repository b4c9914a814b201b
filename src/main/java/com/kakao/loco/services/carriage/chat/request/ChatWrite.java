/*
 * Defines the write request that sends a message into a chat, addressed by group id and member
 * ids, and the reply that returns the resulting logs and room. The reply has helpers that pick
 * either the newest log or the newest log that is visible outside the room.
 */
package com.kakao.loco.services.carriage.chat.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.services.carriage.chat.base.ChatMessageBase;
import com.kakao.loco.services.carriage.chat.base.ChatRoomBase;
import com.kakao.loco.services.carriage.model.ChatLog;
import com.kakao.loco.services.carriage.model.ChatLogType;
import com.kakao.loco.services.carriage.model.ChatRoom;

public class ChatWrite {
	public static class ChatWriteResponse extends ChatRoomBase {
		@JsonProperty("authorNickname")
		public String authorNickname;

		@JsonProperty("chatLogs")
		public ChatLog[] chatLogs;

		@JsonProperty("chatRoom")
		public ChatRoom chatRoom;

		@JsonProperty("logId")
		public long logId;

		@JsonProperty("memberToken")
		public long memberToken;

		/**
		 * The room list token comes from logId.
		 */
		@Override
		public long getChatRoomListTokenId() {
			return logId;
		}

		/**
		 * Scans backwards from the newest log. With three logs, i=1 reads index 2 and i=3 reads
		 * index 0. Returns null when the array is null or empty, or when no log is visible
		 * outside.
		 */
		public ChatLog getLastChatLogWhichCanVisibleAtChatRoomOutside() {
			if (chatLogs == null || chatLogs.length == 0) {
				return null;
			}

			for (int i = 1; i <= chatLogs.length; ++i) {
				ChatLog log = chatLogs[chatLogs.length - i];
				if (log.type.isVisibleOutside()) {
					return log;
				}
			}
			return null;
		}

		public ChatLog getLastChatLog() {
			return chatLogs == null || chatLogs.length == 0 ? null : chatLogs[chatLogs.length - 1];
		}

		public boolean hasChatLog() {
			return chatLogs != null && chatLogs.length > 0;
		}
	}

	public static class ChatWriteRequest extends ChatMessageBase {
		@JsonProperty("groupId")
		public int groupId;

		/**
		 * Kept out of the JSON body. getChatId returns this value and is also ignored, so the chat
		 * id never appears in the body.
		 */
		@JsonIgnore
		public transient long preChatId;

		@JsonProperty("memberIds")
		public int[] memberIds;

		@JsonProperty("pushAlert")
		public boolean pushAlert;

		public ChatWriteRequest(long preChatId, int groupId, int[] memberIds, boolean pushAlert, long messageId, ChatLogType type, String messageText, String extra) {
			super(messageId, type, messageText, extra);
			this.preChatId = preChatId;
			this.groupId = groupId;
			this.memberIds = memberIds;
			this.pushAlert = pushAlert;
		}

		@Override
		@JsonIgnore
		public long getChatId() {
			return preChatId;
		}
	}
}
