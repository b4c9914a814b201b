/*
 * Pairs a request that has no fields of its own with a status reply, whose members key is decoded
 * into the blockedMembers array.
 */
package com.kakao.loco.services.carriage.chat.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.impl.AbstractCollapsibleRequest;
import com.kakao.loco.packet.message.impl.AbstractStatusResponse;
import com.kakao.loco.services.carriage.model.MemberInfo;

public class GroupBlockList {
	public static class GroupBlockListResponse extends AbstractStatusResponse {
		@JsonProperty("members")
		public MemberInfo[] blockedMembers;
	}

	public static class GroupBlockListRequest extends AbstractCollapsibleRequest {}
}
