/*
 * One shared click handler posts a GALLERY_IMAGE_PREVIEW_TOUCH UIEvent to EventBus's default bus,
 * so any subscriber learns of image taps without holding a reference to the layout.
 */
package com.kakao.group.ui.layout;

import de.greenrobot.event.EventBus;

import android.view.View;

import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;

final class PreviewTouchListener implements View.OnClickListener {
    private static final PreviewTouchListener INSTANCE = new PreviewTouchListener();

    @Override
    public void onClick(View view) {
        EventBus.getDefault().post(new UIEvent(UiEventType.GALLERY_IMAGE_PREVIEW_TOUCH));
    }

    private PreviewTouchListener() {}

    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }
}
