package com.kakao.group.ui.event;

/**
 * A typed event with one value, posted on the EventBus.
 */
public class BusEvent {
    public final EventType type;
    public final Object value;

    public BusEvent(EventType type, Object value) {
        this.type = type;
        this.value = value;
    }
}
