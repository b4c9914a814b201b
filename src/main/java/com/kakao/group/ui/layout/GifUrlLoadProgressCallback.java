/*
 * Hides the GIF layout's progress bar once ImageLoader reports that the remote URL loaded, and
 * does nothing on failure.
 */
package com.kakao.group.ui.layout;

import android.view.View;

import com.kakao.group.util.ImageLoader;

class GifUrlLoadProgressCallback implements ImageLoader.LoadCallback {
    final FullViewGifLayout layout;

    GifUrlLoadProgressCallback(FullViewGifLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onLoadSuccess() {
        layout.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFailure() { }
}
