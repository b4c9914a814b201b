/*
 * JSON holder for a single "encrypted" boolean that Jackson reads and writes.
 */
package com.kakao.group.chat.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ChatEncryptionFlag {

    @JsonProperty("encrypted")
    public boolean encrypted;

}
