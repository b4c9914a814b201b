/*
 * Network kind sent to the server as an integer: Jackson writes getValue() and reads the value
 * back through valueOf(int).
 */
package com.kakao.loco.services.ticket.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum NetworkType {
    UNDEFINED(-1),
    WIFI(0),
    DATA_3G(3);

    private int value;

    NetworkType(int value) {
        this.value = value;
    }

    @JsonValue
    public final int getValue() {
        return value;
    }

    @JsonCreator
    public static NetworkType valueOf(int value) {
        for (NetworkType type : NetworkType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        // An unknown integer, such as 5, maps to UNDEFINED (-1) instead of failing
        // deserialization.
        return UNDEFINED;
    }
}
