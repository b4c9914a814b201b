/*
 * Services a connector can target, stored in JSON by ordinal: BOOKING 0, TICKET 1, CARRIAGE 2.
 * Reordering the constants changes these values.
 */
package com.kakao.loco.services;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum ServiceType {
    BOOKING,
    TICKET,
    CARRIAGE;

    @JsonValue
    public final int value() {
        return ordinal();
    }

    @JsonCreator
    public static ServiceType valueOf(int value) {
        // An out-of-range value such as 3 or -1 throws ArrayIndexOutOfBoundsException.
        return values()[value];
    }
}
