/*
 * Dialog cancel listener that undoes the gallery activity's pending selection. It removes the
 * activity's selectedItem from the ImageGalleryManager singleton and posts
 * GALLERY_SELECTION_CHANGED on the default EventBus.
 */
package com.kakao.group.ui.activity;

import android.content.DialogInterface;

import de.greenrobot.event.EventBus;

import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.manager.ImageGalleryManager;
import com.kakao.group.model.GalleryItem;

/**
 * 선택 취소 리스너
 */
public class SelectionCancelListener implements DialogInterface.OnCancelListener {
    /**
     * 갤러리 액티비티
     */
    final ImageGalleryActivity activity;

    public SelectionCancelListener(final ImageGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        GalleryItem selectedItem = activity.selectedItem;
        // A null selectedItem means nothing is pending, so no item is removed and no event is
        // posted.
        if (selectedItem != null) {
            ImageGalleryManager galleryManager = ImageGalleryManager.getInstance();
            galleryManager.removeItem(selectedItem);
            EventBus.getDefault().post(UIEvent.newEvent(UiEventType
                    .GALLERY_SELECTION_CHANGED));
        }
    }
}
