/*
 * Binds a push message's snake_case JSON keys to fields by @JsonProperty, with the body parsed
 * into a GcmHintPayload.
 */
package com.kakao.group.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.group.chat.model.GcmHintPayload;

public class PushNotificationModel implements ModelMarker {
    @JsonProperty("body") public GcmHintPayload body;

    @JsonProperty("group_id") public int groupId;
    @JsonProperty("group_name") public String groupName;
    @JsonProperty("scheme_url") public String schemeUrl;
    @JsonProperty("sound") public String sound;
}
