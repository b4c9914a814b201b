/*
 * Handles clicks on the sticker button. When a listener is set, it passes the current page's edit
 * info and index to onStickerRequested. It then logs an analytics event whether or not a listener
 * exists.
 */
package com.kakao.group.ui.layout.image_editor;

import android.view.View;

import com.kakao.group.config.ResourceKeys;
import com.kakao.group.manager.AnalyticsManager;

final class AdjustClickListener implements View.OnClickListener {
    private final ImageEditorLayout layout;

    @Override
    public final void onClick(View v) {
        if (layout.listener != null) {
            layout.listener.onStickerRequested(layout.adapter.editInfos.get(layout.pager.getCurrentItem()), layout.pager.getCurrentItem());
        }

        AnalyticsManager.trackEvent(ResourceKeys.resourceKeyImageEditor, ResourceKeys.resourceKeyAdjust);
    }

    private AdjustClickListener(ImageEditorLayout layout) {
        this.layout = layout;
    }

    public static View.OnClickListener create(ImageEditorLayout layout) {
        return new AdjustClickListener(layout);
    }
}
