/*
 * Request body for syncing chat rooms: the chat ids, the last seen log id of each sent as
 * "maxIds", and a list token; subclasses such as LoginRequest fill these fields.
 */
package com.kakao.loco.services.carriage.chat.base;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.impl.AbstractCollapsibleRequest;

import java.util.List;

public class ChatSyncRequest extends AbstractCollapsibleRequest {
    @JsonProperty("chatIds")
    public List<Long> chatIds;
    @JsonProperty("maxIds")
    public List<Long> lastSeenChatLogIds;
    @JsonProperty("lastTokenId")
    public long lastTokenId;
}
