package com.kakao.group.ui.view;

import com.kakao.group.util.ImageLoader;

public class GifPlayCallback implements ImageLoader.LoadCallback {

    final GifView gifView;

    public GifPlayCallback(GifView gifView) {
        this.gifView = gifView;
    }

    @Override
    public final void onLoadSuccess() {
        // 8 is View.GONE. The loading view is hidden on success and stays shown on failure.
        gifView.loadingView.setVisibility(8);
    }

    @Override
    public final void onLoadFailure() {
    }
}
