/*
 * Jackson-mapped user record holding a numeric id, a nickname and a profile image URL, each bound
 * to the JSON key named on its field.
 */
package com.kakao.loco.services.carriage.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.KeptPayload;

public class CarriageUser implements KeptPayload {

    @JsonProperty("userId")
    public int userId;

    @JsonProperty("nickName")
    public String nickName;

    @JsonProperty("profileImageUrl")
    public String profileImageUrl;

}
