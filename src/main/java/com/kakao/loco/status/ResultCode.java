/*
 * Server result code, serialized to JSON as its integer value.
 */
package com.kakao.loco.status;

import com.fasterxml.jackson.annotation.JsonValue;

public interface ResultCode {
    @JsonValue
    int getValue();
}
