/*
 * Pairs a UiEventType with an optional untyped result, built through two constructors or static
 * factories. The one-argument forms leave the result null, while newProfilePopupEvent stores the
 * member model as the result.
 */
package com.kakao.group.io.event;

import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.GroupMemberModel;

public class UIEvent {
    public final Object result;
    public final UiEventType uiEventName;

    public UIEvent(final UiEventType uiEventName, final Object result) {
        this.uiEventName = uiEventName;
        this.result = result;
    }

    public UIEvent(final UiEventType uiEventType) {
        this(uiEventType, null);
    }

    public static UIEvent newProfilePopupEvent(final GroupMemberModel groupMemberModel) {
        return new UIEvent(UiEventType.PROFILE_POPUP, groupMemberModel);
    }

    public static UIEvent newEvent(final UiEventType uiEventType) {
        return new UIEvent(uiEventType, null);
    }

    public static UIEvent newEvent(final UiEventType uiEventType, final Object o) {
        return new UIEvent(uiEventType, o);
    }

    @Override
    public String toString() {
        // String concatenation prints a null result or name as "null" instead of throwing.
        return "UIEvent{" + "uiEventName=" + this.uiEventName + ", result=" + this.result + '}';
    }
}
