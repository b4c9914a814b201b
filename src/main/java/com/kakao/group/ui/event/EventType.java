package com.kakao.group.ui.event;

/**
 * Types of BusEvent.
 */
public enum EventType {
    /**
     * Asks the image cache to keep room for the given number of bytes.
     */
    ENSURE_SIZE,
}
