/*
 * Maps the transport security mode to an integer for JSON binding in both directions: SSL is 1 and
 * V2SL is 2.
 */
package com.kakao.loco.services.booking.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum SecureMode {
    SSL(1),
    V2SL(2),;

    SecureMode(int value) {
        this.value = value;
    }

    private final int value;

    @JsonValue
    public final int getValue() {
        return value;
    }

    /**
     * Overloads the enum's built-in valueOf(String). An unmatched number such as 0 or 3 returns
     * V2SL instead of throwing.
     */
    @JsonCreator
    public static SecureMode valueOf(int value) {
        for (SecureMode word : SecureMode.values()) {
            if (word.value == value) {
                return word;
            }
        }
        return V2SL;
    }
}
