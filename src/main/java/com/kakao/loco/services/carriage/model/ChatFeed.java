/*
 * Data parsed from a feed chat log's message text: the feed type, a single member, an inviter and
 * a member array, each bound to its JSON key.
 */
package com.kakao.loco.services.carriage.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.KeptPayload;

public class ChatFeed implements KeptPayload {
    @JsonProperty("feedType") public FeedType feedType;
    @JsonProperty("member") public CarriageUser member;
    @JsonProperty("inviter") public CarriageUser inviter;
    @JsonProperty("members") public CarriageUser[] members;
}
