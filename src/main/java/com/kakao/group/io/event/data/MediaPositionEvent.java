/*
 * Couples one MediaModel with an int position, both final and set at construction.
 */
package com.kakao.group.io.event.data;

import com.kakao.group.model.MediaModel;

public class MediaPositionEvent {
    public final MediaModel media;
    public final int position;

    public MediaPositionEvent(final MediaModel media, final int position) {
        this.media = media;
        this.position = position;
    }
}
