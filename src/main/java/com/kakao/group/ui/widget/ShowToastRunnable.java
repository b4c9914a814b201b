/*
 * Places the toast's view in a translucent application window that cannot take focus or touches,
 * sized to its content at the toast's offsets.
 */
package com.kakao.group.ui.widget;

import android.graphics.PixelFormat;
import android.view.WindowManager;

class ShowToastRunnable implements Runnable {
    final SideIndexerToast toast;

    ShowToastRunnable(SideIndexerToast toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                toast.offsetX, toast.offsetY,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        try {
            toast.windowManager.addView(toast.view, lp);
        } catch (IllegalStateException e) {
            // The view already has a window here, so the same parameters are applied to that
            // window instead.
            toast.windowManager.updateViewLayout(toast.view, lp);
        }
    }
}
