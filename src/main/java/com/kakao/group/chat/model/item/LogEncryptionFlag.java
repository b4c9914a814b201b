/*
 * JSON holder for a single "encrypted" boolean in log data.
 */
package com.kakao.group.chat.model.item;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LogEncryptionFlag {

    @JsonProperty("encrypted")
    public boolean encrypted;

}
