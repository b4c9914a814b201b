/*
 * An empty request and a failure response that exposes only a numeric reason code. The code is 0
 * when the payload has no reason key.
 */
package com.kakao.loco.services.carriage.chat.failure;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.impl.BaseResponse;
import com.kakao.loco.packet.message.impl.SimpleRequest;

public class FailureResponses {

    public static class FailureRequest extends SimpleRequest {
        private FailureRequest() {
        }
    }

    public static class FailureResponse extends BaseResponse {
        @JsonProperty("reason") public int reason;
    }

}
