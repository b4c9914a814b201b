/*
 * An empty watermark request and an update that names a chat, a user and that user's watermark
 * value as longs. Any key missing from the payload leaves its field at 0.
 */
package com.kakao.loco.services.carriage.chat;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.impl.BaseResponse;
import com.kakao.loco.packet.message.impl.SimpleRequest;

public class WatermarkMessages {

    public static class WatermarkRequest extends SimpleRequest {
        private WatermarkRequest() {
        }
    }

    public static class WatermarkUpdate extends BaseResponse {
        @JsonProperty("chatId")  public long chatId;
        @JsonProperty("userId")  public long userId;
        @JsonProperty("watermark")  public long watermark;
    }

}
