/*
 * Asks whether a member is blocked in a group and gets back a status reply with a single blocked
 * flag. The ids here are ints, unlike the long ids in GroupBlock.
 */
package com.kakao.loco.services.carriage.chat.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.impl.AbstractCollapsibleRequest;
import com.kakao.loco.packet.message.impl.AbstractStatusResponse;

public class GroupIsBlocked {
	public static class GroupIsBlockedResponse extends AbstractStatusResponse {
		@JsonProperty("blocked")
		public boolean blocked;
	}

	public static class GroupIsBlockedRequest extends AbstractCollapsibleRequest {
		@JsonProperty("groupId")
		public final int groupId;

		@JsonProperty("memberId")
		public final int memberId;

		public GroupIsBlockedRequest(int groupId, int memberId) {
			this.groupId = groupId;
			this.memberId = memberId;
		}
	}
}
