package com.kakao.loco.services.carriage.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.KeptPayload;

/**
 * When keys are absent, the strings stay null and favorite stays false.
 */
public class ChatRoomMeta implements KeptPayload {
    @JsonProperty("name") public String name;
    @JsonProperty("imageUrl") public String imageUrl;
    @JsonProperty("fullImageUrl") public String fullImageUrl;
    @JsonProperty("favorite") public boolean favorite;
}
