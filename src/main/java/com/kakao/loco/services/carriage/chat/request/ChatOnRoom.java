/*
 * Defines the request that opens a chat room by chat id and token, and the reply that describes
 * the room and its members. The reply also carries activeMemberIds and watermarks as index-aligned
 * arrays, and removeMyWatermarks can trim the current account's entry from both after the reply is
 * decoded.
 */
package com.kakao.loco.services.carriage.chat.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.loco.packet.message.CollapsibleRequest;
import com.kakao.loco.packet.message.impl.AbstractCollapsibleRequest;
import com.kakao.loco.packet.message.impl.AbstractStatusResponse;
import com.kakao.loco.status.ResultCode;
import com.kakao.loco.status.StatusCode;
import com.kakao.loco.services.carriage.model.ChatMember;
import com.kakao.loco.services.carriage.model.ChatType;

public class ChatOnRoom {
	public static class ChatOnRoomResponse extends AbstractStatusResponse {
		@JsonProperty("a")
		public long[] activeMemberIds;

		@JsonProperty("c")
		public long chatId;

		@JsonProperty("gt")
		public String groupIconThumbnailUrl;

		@JsonProperty("gi")
		public String groupIconUrl;

		@JsonProperty("g")
		public int groupId;

		@JsonProperty("gn")
		public String groupName;

		@JsonProperty("f")
		public boolean isFull;

		@JsonProperty("l")
		public long lastLogId;

		@JsonProperty("m")
		public ChatMember[] members;

		@JsonProperty("o")
		public long token;

		@JsonProperty("t")
		public ChatType type;

		@JsonProperty("w")
		public long[] watermarks;

		/**
		 * Chat-absent statuses and FriendIsNotGroupMember count as errors handled by a listener.
		 * Any other failing status does not.
		 */
		@Override
		public boolean isErrorMessageHandledByListener() {
			ResultCode status = getStatus();
			return StatusCode.isChatAbsent(status) || status == StatusCode.FriendIsNotGroupMember;
		}

		/**
		 * Removes the entry equal to the AccountManager value from activeMemberIds, and the entry
		 * at the same index from watermarks. The two arrays must line up, and watermarks must be
		 * at least as long. For example, ids [5,7,9] and watermarks [50,70,90] with value 7 become
		 * [5,9] and [50,90]. If either array is null or nothing matches, both arrays are left as
		 * they are.
		 */
		public void removeMyWatermarks() {
			if (activeMemberIds == null || watermarks == null) {
				return;
			}

			// The int is widened to long for each comparison below.
			int meUserId = AccountManager.getInstance().getAccountType();
			boolean contains = false;
			for (long id : activeMemberIds) {
				if (id == meUserId) {
					contains = true;
					break;
				}
			}

			if (contains) {
				long[] resultActiveMemberIds = new long[activeMemberIds.length - 1];
				long[] resultWatermarks = new long[activeMemberIds.length - 1];

				int pos = 0;
				for (int i = 0; i < activeMemberIds.length; ++i) {
					if (activeMemberIds[i] != meUserId) {
						resultActiveMemberIds[pos] = activeMemberIds[i];
						resultWatermarks[pos] = watermarks[i];
						pos++;
					}
				}

				activeMemberIds = resultActiveMemberIds;
				watermarks = resultWatermarks;
			}
		}
	}

	public static class ChatOnRoomRequest extends AbstractCollapsibleRequest {
		@JsonProperty("chatId")
		public long chatId;

		@JsonProperty("token")
		public long token;

		public ChatOnRoomRequest(long chatId, long token) {
			this.chatId = chatId;
			this.token = token;
		}

		/**
		 * Requests collapse only when both the chat id and the token match. The argument must be a
		 * ChatOnRoomRequest.
		 */
		@Override
		public boolean shouldCollapse(CollapsibleRequest request) {
			ChatOnRoomRequest r = (ChatOnRoomRequest) request;
			return chatId == r.chatId && token == r.token;
		}
	}
}
