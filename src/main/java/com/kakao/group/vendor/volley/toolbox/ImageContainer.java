package com.kakao.group.vendor.volley.toolbox;

import android.graphics.Bitmap;

/**
 * One image request: its key, and its bitmap once loaded. A cancelled request tells its listener
 * nothing more.
 */
public class ImageContainer {
    private final String requestUrl;
    volatile Bitmap bitmap;
    volatile boolean cancelled;

    ImageContainer(String requestUrl, Bitmap bitmap) {
        this.requestUrl = requestUrl;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void cancelRequest() {
        cancelled = true;
    }
}
