/*
 * Binds a UIEvent to a string key, both final, with the key passed first.
 */
package com.kakao.group.io.event.data;

import com.kakao.group.io.event.UIEvent;

public class PendingUiEvent
{
    public final UIEvent event;
    public final String key;

    public PendingUiEvent(final String key, final UIEvent event) {
        this.key = key;
        this.event = event;
    }
}
