/*
 * Pairs a request that lifts a block within a group with a plain status reply. The unblocked id is
 * sent under the key friendId.
 */
package com.kakao.loco.services.carriage.chat.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.impl.AbstractCollapsibleRequest;
import com.kakao.loco.packet.message.impl.AbstractStatusResponse;

public class GroupUnblock {
	public static class GroupUnblockResponse extends AbstractStatusResponse {}

	public static class GroupUnblockRequest extends AbstractCollapsibleRequest {
		@JsonProperty("groupId")
		public final long groupId;

		@JsonProperty("friendId")
		public final long friendId;

		public GroupUnblockRequest(long groupId, long friendId) {
			this.groupId = groupId;
			this.friendId = friendId;
		}
	}
}
