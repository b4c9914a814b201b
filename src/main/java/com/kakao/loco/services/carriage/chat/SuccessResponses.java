/*
 * An empty request and a response whose isStatusSuccess always reports true, whatever the payload
 * holds.
 */
package com.kakao.loco.services.carriage.chat;

import com.kakao.loco.packet.message.impl.BaseResponse;
import com.kakao.loco.packet.message.impl.SimpleRequest;

public class SuccessResponses {
    public static class SuccessRequest extends SimpleRequest {
        private SuccessRequest() {
        }
    }

    public static class SuccessResponse extends BaseResponse {
        @Override public boolean isStatusSuccess() {
            return true;
        }
    }
}
