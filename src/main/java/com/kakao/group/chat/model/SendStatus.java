/*
 * Tracks the send state of an outgoing message, stored as an integer code.
 */
package com.kakao.group.chat.model;

public enum SendStatus {
    UNDEFINED(-9999),
    SENDING(0),
    FAILED(1),;

    public final int code;

    SendStatus(int code) {
        this.code = code;
    }

    public static SendStatus fromCode(int code) {
        for (SendStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        // Codes with no matching constant, for example 2, map to UNDEFINED rather than throwing.
        return UNDEFINED;
    }
}
