/*
 * Update states exchanged as their ordinal.
 */
package com.kakao.loco.services.carriage.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

// NOTE: Serialized
public enum UpdateStatus {
    NO_UPDATE, COMING_SOON, DO_UPDATE;

    @JsonCreator public static UpdateStatus valueOf(int v) {
        UpdateStatus[] values = values();
        // 0, 1 and 2 map to the constants in declaration order; negative or larger values give
        // DO_UPDATE.
        return v >= 0 && v < values.length ? values[v] : DO_UPDATE;
    }

    @JsonValue public final int getValue() {
        // Reordering the constants changes the codes written and read.
        return ordinal();
    }
}
