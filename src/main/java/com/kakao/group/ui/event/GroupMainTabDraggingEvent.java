/*
 * Mutable event object with one float offset, which toString prints as
 * GroupMainTabDraggingEvent{offset=...}.
 */
package com.kakao.group.ui.event;

public class GroupMainTabDraggingEvent {

    public float offset;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GroupMainTabDraggingEvent{");
        sb.append("offset=").append(offset);
        sb.append('}');
        return sb.toString();
    }
}
