/*
 * Marks the video layout as prepared and hides the loading spinner and preview image so the video
 * shows. After this, starting the same URL resumes without reloading, and later starts do not show
 * the spinner until a reset clears the flag.
 */
package com.kakao.group.ui.layout;

import android.media.MediaPlayer;
import android.view.View;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoPlayerLayout layout;

    public VideoPreparedListener(VideoPlayerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        layout.prepared = true;
        layout.loadingProgress.setVisibility(View.GONE);
        layout.previewImage.setVisibility(View.GONE);
    }
}
