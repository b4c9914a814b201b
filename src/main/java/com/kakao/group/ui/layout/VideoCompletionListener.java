/*
 * When playback finishes, returns the video layout to its preview state, then notifies the
 * layout's listener if one is set.
 */
package com.kakao.group.ui.layout;

import android.media.MediaPlayer;

public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoPlayerLayout layout;

    public VideoCompletionListener(VideoPlayerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        layout.resetPlayback();
        if (layout.listener != null) {
            layout.listener.onPlaybackCompleted();
        }
    }
}
