/*
 * Handles a playback error for the given URL. With no listener, nothing changes. With an empty
 * URL, the error is reported as a completion. Otherwise playback is reset, the media controller is
 * hidden and the error codes are passed on.
 */
package com.kakao.group.ui.layout;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;

public class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final VideoPlayerLayout layout;
    final String url;

    public VideoErrorListener(VideoPlayerLayout layout, String url) {
        this.layout = layout;
        this.url = url;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (layout.listener != null) {
            // An empty URL is reported as completion, without resetting the layout.
            if (TextUtils.isEmpty(url)) {
                layout.listener.onPlaybackCompleted();
            } else {
                layout.resetPlayback();
                layout.mediaController.setVisibility(View.GONE);
                layout.listener.onPlayError(what, extra);
            }
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener, even when no listener was set here.
        return true;
    }
}
