/*
 * A runnable posted to the image view while the view is still unmeasured. When it runs, it shows
 * the loaded bitmap through showBitmap, whose matrix fitting retries on its own if the size is
 * still zero.
 */
package com.kakao.group.ui.layout.image_editor;

import android.graphics.Bitmap;

final class ThumbnailShowTask implements Runnable {
    private final ImageEditPage.ImageLoadListener loadListener;
    private final Bitmap bitmap;

    @Override
    public final void run() {
        loadListener.showBitmap(bitmap);
    }

    private ThumbnailShowTask(ImageEditPage.ImageLoadListener loadListener, Bitmap bitmap) {
        this.loadListener = loadListener;
        this.bitmap = bitmap;
    }

    public static Runnable forLoad(ImageEditPage.ImageLoadListener listener, Bitmap bitmap) {
        return new ThumbnailShowTask(listener, bitmap);
    }
}
