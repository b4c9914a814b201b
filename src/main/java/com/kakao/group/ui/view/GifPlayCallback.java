package com.kakao.group.ui.view;

import android.view.View;
import com.kakao.group.util.ImageLoader;

public class GifPlayCallback implements ImageLoader.LoadCallback {

    final GifView gifView;

    public GifPlayCallback(GifView gifView) {
        this.gifView = gifView;
    }

    @Override
    public final void onLoadSuccess() {
        // The loading view is hidden on success and stays shown on failure.
        gifView.loadingView.setVisibility(View.GONE);
    }

    @Override
    public final void onLoadFailure() {
    }
}
