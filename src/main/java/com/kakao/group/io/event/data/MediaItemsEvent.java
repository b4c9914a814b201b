/*
 * Couples a list of MediaFullViewItem entries with a position; the list reference is stored as
 * passed, not copied.
 */
package com.kakao.group.io.event.data;

import com.kakao.group.ui.layout.MediaFullViewItem;

import java.util.List;

public class MediaItemsEvent {
    public final int position;
    public final List<MediaFullViewItem> items;

    public MediaItemsEvent(final int position, final List<MediaFullViewItem> items) {
        this.position = position;
        this.items = items;
    }
}
