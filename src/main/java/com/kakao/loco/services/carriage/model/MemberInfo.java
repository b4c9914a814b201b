package com.kakao.loco.services.carriage.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * userId and groupId are int here, while ChatMember.userId is long.
 */
public class MemberInfo {
    @JsonProperty("userId") public int userId;
    @JsonProperty("userName") public String userName;
    @JsonProperty("profileImageUrl") public String profileImageUrl;
    @JsonProperty("groupId") public int groupId;
    @JsonProperty("groupName") public String groupName;
}
