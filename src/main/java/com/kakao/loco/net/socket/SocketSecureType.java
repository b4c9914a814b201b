/*
 * Chooses how SocketFactory builds a connection. JSON carries it as its ordinal (NO_SSL 0, SSL 1,
 * V2SL 2), so reordering constants changes the serialized values.
 */
package com.kakao.loco.net.socket;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum SocketSecureType {
    NO_SSL,
    SSL,
    V2SL;

    @JsonValue public final int getValue() {
        return ordinal();
    }

    // Unknown ordinals fall back to NO_SSL.
    @JsonCreator
    public static SocketSecureType valueOf(int ordinal) {
        SocketSecureType type;
        try {
            type = values()[ordinal];
        } catch (ArrayIndexOutOfBoundsException e) {
            type = NO_SSL;
        }
        return type;
    }
}
