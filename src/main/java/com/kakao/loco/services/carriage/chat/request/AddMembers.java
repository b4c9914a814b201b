/*
 * Pairs a request that adds the listed member ids to one chat with its reply, which reuses
 * ChatRoomLogPush and adds no fields.
 */
package com.kakao.loco.services.carriage.chat.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.impl.AbstractCollapsibleRequest;
import com.kakao.loco.services.carriage.chat.base.ChatRoomLogPush;

import java.util.Collection;

public class AddMembers {
	public static class AddMembersResponse extends ChatRoomLogPush {}

	public static class AddMembersRequest extends AbstractCollapsibleRequest {
		@JsonProperty("chatId")
		public final long chatId;

		@JsonProperty("memberIds")
		public final Collection<Integer> memberIds;

		/**
		 * Keeps the collection reference it is given, so changes the caller makes later show up in
		 * what gets serialized.
		 */
		public AddMembersRequest(long chatId, Collection<Integer> memberIds) {
			this.chatId = chatId;
			this.memberIds = memberIds;
		}
	}
}
