/*
 * Handles clicks on the crop button. With a listener set, it reads the current page's edit info
 * and calls onStickerImageExists when a sticker image already exists, or otherwise onCropRequested
 * with the info and page index. The analytics event is logged only when a listener exists.
 */
package com.kakao.group.ui.layout.image_editor;

import android.view.View;

import com.kakao.group.config.ResourceKeys;
import com.kakao.group.manager.AnalyticsManager;

final class StickerClickListener implements View.OnClickListener {
    private final ImageEditorLayout layout;

    @Override
    public final void onClick(View v) {
        if (layout.listener != null) {
            EditInfo editInfo = layout.adapter.editInfos.get(layout.pager.getCurrentItem());
            if (editInfo.stickerImageExists()) {
                layout.listener.onStickerImageExists();
            } else {
                layout.listener.onCropRequested(editInfo, layout.pager.getCurrentItem());
            }
            AnalyticsManager.trackEvent(ResourceKeys.resourceKeyImageEditor, ResourceKeys.resourceKeyCrop);
        }
    }

    private StickerClickListener(ImageEditorLayout layout) {
        this.layout = layout;
    }

    public static View.OnClickListener create(ImageEditorLayout layout) {
        return new StickerClickListener(layout);
    }
}
