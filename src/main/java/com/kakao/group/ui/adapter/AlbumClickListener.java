/*
 * Turns a click on an album view into an ACTIVITY_LIST_OPEN_ALBUM UI event posted on the default
 * EventBus. The event carries the album model that was captured when create built the listener.
 */
package com.kakao.group.ui.adapter;

import android.view.View;

import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.AlbumModel;

import de.greenrobot.event.EventBus;

final class AlbumClickListener implements View.OnClickListener {
    private final AlbumModel albumModel;

    private AlbumClickListener(AlbumModel model) {
        albumModel = model;
    }

    public static View.OnClickListener create(AlbumModel model) {
        return new AlbumClickListener(model);
    }

    @Override
    public final void onClick(View view) {
        EventBus.getDefault().post(UIEvent.newEvent(UiEventType.ACTIVITY_LIST_OPEN_ALBUM, albumModel));
    }

}
