/*
 * Starts video playback after the preview image loads, whether the load succeeds or fails. Either
 * way it posts an empty message to VideoPlayerLayout's shared handler one second later, and that
 * handler plays the most recently constructed layout's video.
 */
package com.kakao.group.ui.layout;

import com.kakao.group.util.ImageLoader;

public class PreviewLoadCallback implements ImageLoader.LoadCallback {
    final VideoPlayerLayout layout;

    public PreviewLoadCallback(VideoPlayerLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onLoadSuccess() {
        VideoPlayerLayout.handler.sendEmptyMessageDelayed(0, 1000L);
    }

    @Override
    public final void onLoadFailure() {
        VideoPlayerLayout.handler.sendEmptyMessageDelayed(0, 1000L);
    }
}
