/*
 * Pairs the request that adds all members to a chat, which sends only its chat id, with its reply,
 * which reuses ChatRoomLogPush unchanged.
 */
package com.kakao.loco.services.carriage.chat.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.impl.AbstractCollapsibleRequest;
import com.kakao.loco.services.carriage.chat.base.ChatRoomLogPush;

public class AddAllMembers {
	public static class AddAllMembersResponse extends ChatRoomLogPush {}

	public static class AddAllMembersRequest extends AbstractCollapsibleRequest {
		@JsonProperty("chatId")
		public final long chatId;

		public AddAllMembersRequest(long chatId) {
			this.chatId = chatId;
		}
	}
}
