/*
 * Request and response with no payload, for commands whose meaning lies entirely in the packet
 * itself.
 */
package com.kakao.loco.services.carriage.chat.request;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.kakao.loco.packet.message.impl.AbstractCollapsibleRequest;
import com.kakao.loco.packet.message.impl.AbstractStatusResponse;

public class EmptyMessages {

    public static class EmptyRequest extends AbstractCollapsibleRequest {

        @Override
        public byte[] toBytes() throws JsonProcessingException {
            // Sends a zero-length body instead of serializing the object to JSON.
            return new byte[0];
        }
    }

    public static class EmptyResponse extends AbstractStatusResponse {
    }
}
