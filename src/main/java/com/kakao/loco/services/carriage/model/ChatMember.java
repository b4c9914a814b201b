/*
 * One chat member bound from JSON: user id, nickname, profile image URL, and the host and subOps
 * flags.
 */
package com.kakao.loco.services.carriage.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ChatMember {
    @JsonProperty("userId") public long userId;
    @JsonProperty("nickName") public String nickName;
    @JsonProperty("profileImageUrl") public String profileImageUrl;
    @JsonProperty("host") public boolean host;
    @JsonProperty("subOps") public boolean subOps;
}
