/*
 * A UIEvent whose result is always null; it carries a throwable instead, held in a non-final field
 * unlike the base fields.
 */
package com.kakao.group.io.event;

import com.kakao.group.io.eventtype.UiEventType;

public class UIFailEvent extends UIEvent {
    public Throwable throwable;

    public UIFailEvent(final UiEventType uiEventType, final Throwable throwable) {
        super(uiEventType, null);
        this.throwable = throwable;
    }
}
