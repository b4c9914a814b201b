/*
 * Pairs a request to block one id within a group with a plain status reply. Both ids are sent as
 * longs, under the keys groupId and blockedId.
 */
package com.kakao.loco.services.carriage.chat.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.impl.AbstractCollapsibleRequest;
import com.kakao.loco.packet.message.impl.AbstractStatusResponse;

public class GroupBlock {
	public static class GroupBlockResponse extends AbstractStatusResponse {}

	public static class GroupBlockRequest extends AbstractCollapsibleRequest {
		@JsonProperty("groupId")
		public final long groupId;

		@JsonProperty("blockedId")
		public final long blockedId;

		public GroupBlockRequest(long groupId, long blockedId) {
			this.groupId = groupId;
			this.blockedId = blockedId;
		}
	}
}
