/*
 * Pairs a request that has no body with a plain status reply.
 */
package com.kakao.loco.services.carriage.chat.request;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.kakao.loco.packet.message.impl.AbstractCollapsibleRequest;
import com.kakao.loco.packet.message.impl.AbstractStatusResponse;

public class ChatOff {
	public static class ChatOffResponse extends AbstractStatusResponse {}

	public static class ChatOffRequest extends AbstractCollapsibleRequest {
		/**
		 * Returns an empty array instead of serializing, so the packet carries a zero-length body.
		 */
		@Override
		public byte[] toBytes() throws JsonProcessingException {
			return new byte[0];
		}
	}
}
