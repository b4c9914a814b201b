/*
 * On press it resets the page's touching flag and schedules a StickerHideTask for 200 ms later. On
 * release or cancel it sets the flag and calls showStickers, so a shorter press never hides the
 * stickers.
 */
package com.kakao.group.ui.layout.image_editor;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

final class ImageTouchListener implements View.OnTouchListener {
    private final ImageEditPage page;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean down = false;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                page.touching = false;
                (new Handler()).postDelayed(StickerHideTask.forPage(page), 200);
                down = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                page.touching = true;
                page.showStickers();
                down = true;
        }
        // Returning true for the press keeps the later release events coming to this listener.
        return down;
    }

    private ImageTouchListener(ImageEditPage page) {
        this.page = page;
    }

    public static View.OnTouchListener forPage(ImageEditPage page) {
        return new ImageTouchListener(page);
    }
}
