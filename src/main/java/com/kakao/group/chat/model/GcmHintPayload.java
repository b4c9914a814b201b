/*
 * Chat log push response read from a GCM message. isFromGCM is fixed to true, and isHint is taken
 * from the payload's "isHint" field.
 */
package com.kakao.group.chat.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.services.carriage.chat.ChatLogPushes;

/**
 * Chat log push delivered through GCM.
 */
public class GcmHintPayload extends ChatLogPushes.ChatLogPushResponse {

    /**
     * Jackson fills this private field from the JSON key "isHint".
     */
    @JsonProperty("isHint")
    private boolean isHint;

    @Override
    public boolean isHint() {
        return isHint;
    }

    @Override
    public boolean isFromGCM() {
        return true;
    }
}
