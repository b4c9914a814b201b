/*
 * Feed kinds, each tied to a fixed int code that is read back through valueOf(int).
 */
package com.kakao.loco.services.carriage.model;

import com.fasterxml.jackson.annotation.JsonCreator;

// NOTE: Serialized
public enum FeedType {

    UNDEFINED(0), JOINED(1), LEAVED(2), GROUP_JOINED(3), GROUP_LEAVED(4);

    private int value;

    private FeedType(int value) {
        this.value = value;
    }

    /**
     * Jackson builds a FeedType from its int code with this scan. For example, 3 gives
     * GROUP_JOINED, and a code no constant has gives UNDEFINED rather than null.
     */
    @JsonCreator public static FeedType valueOf(int v) {
        for (FeedType feedType : values()) {
            if (feedType.value == v) {
                return feedType;
            }
        }
        return UNDEFINED;
    }
}
