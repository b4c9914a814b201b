/*
 * Runs 200 ms after a press. If the press has not been released yet, it hides the sticker overlay
 * and, for a filtered edit, shows the unfiltered original, until showStickers restores both.
 */
package com.kakao.group.ui.layout.image_editor;

import android.view.View;

import com.kakao.group.filter.FilterType;

final class StickerHideTask implements Runnable {
    private final ImageEditPage page;

    @Override
    public final void run() {
        if (!page.touching) {
            if (page.editInfo.getFilterType() != FilterType.ORIGINAL) {
                page.loadBitmap(page.editInfo.getOriginalImageFilePath(), page.originalLoadListener);
            }

            page.stickerView.setVisibility(View.INVISIBLE);
        }
    }

    private StickerHideTask(ImageEditPage page) {
        this.page = page;
    }

    public static Runnable forPage(ImageEditPage page) {
        return new StickerHideTask(page);
    }
}
