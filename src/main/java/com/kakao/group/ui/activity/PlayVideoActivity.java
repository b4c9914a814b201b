/*
 * Full-screen video player started through one of two createIntent factories. onCreate plays a
 * previously downloaded local copy in place of the stream when one exists. It connects the
 * VideoView listeners to the VideoPlayerListener callbacks and starts the layout's buffer and
 * progress timers. Playback begins once the preview image has loaded or failed, or at once when
 * there is no preview. The layout calls back for errors (alert dialog), download (opens the URL),
 * network warnings (a dialog activity whose OK result toggles playback) and completion (finish
 * with a fade).
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.activity.popup.DataNetworkWarningDialogActivity;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.VideoPlayerLayout;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.LogHelper;
import com.kakao.group.util.MediaUtils;

import java.io.File;
import java.util.Locale;

@Tagged(value = "VideoPlayer")
public class PlayVideoActivity extends BaseActivity2 implements VideoPlayerLayout.VideoPlayerListener {

    /**
     * Stream-only form: with no download URL the download button is hidden, there is no preview
     * and playback starts at position 0.
     */
    public static Intent createIntent(final Context activity, String videoUrl) {
        Intent intent = new Intent(activity, PlayVideoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("video_stream_url", videoUrl);
        return intent;
    }

    /**
     * messageForDownloadFailed is stored as "video_identifier", which onPlayError uses in place of
     * the stream URL to name the video.
     */
    public static Intent createIntent(final Context activity, String streamUrl, String downloadUrl, String previewUrl, int positionToPlay, String messageForDownloadFailed) {
        Intent intent = new Intent(activity, PlayVideoActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            .putExtra("video_stream_url", streamUrl)
            .putExtra("video_download_url", downloadUrl)
            .putExtra("video_preview_url", previewUrl)
            .putExtra("video_position_to_play", positionToPlay)
            .putExtra("video_identifier", messageForDownloadFailed);
        return intent;
    }

    private VideoPlayerLayout videoLayout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // prepareFullScreen and the window flags come before super.onCreate, so they are in place
        // before any content is set.
        prepareFullScreen();

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        super.onCreate(savedInstanceState);

        videoLayout = new VideoPlayerLayout(this, this);
        setContentView(videoLayout.rootView);

        String previewUrl = getIntent().getStringExtra("video_preview_url");
        String streamUrl = getIntent().getStringExtra("video_stream_url");
        String downloadUrl = getIntent().getStringExtra("video_download_url");
        int positionToPlay = getIntent().getIntExtra("video_position_to_play", 0);

        if (downloadUrl != null && downloadUrl.length() > 4 && downloadUrl.substring(0, 4).toLowerCase(Locale.US).equals("http")) {
            File file = MediaUtils.getMediaFile(downloadUrl, false);
            // When the file already exists on disk, it is played instead of streaming.
            if (file.exists()) {
                streamUrl = file.getPath();
            }
        }

        videoLayout.downloadUrl = downloadUrl;
        videoLayout.videoUrl = streamUrl;

        // The download button appears only when there is a download URL to hand to
        // onPlayRequested.
        if (TextUtils.isEmpty(downloadUrl)) {
            videoLayout.downloadButton.setVisibility(View.GONE);
        } else {
            videoLayout.downloadButton.setVisibility(View.VISIBLE);
        }

        // The buffer task first runs after 3000 ms and then every 3000 ms; the progress task runs
        // at once and then every 1000 ms.
        videoLayout.bufferTimer.scheduleAtFixedRate(videoLayout.bufferTask, 3000, 3000);
        videoLayout.progressTimer.scheduleAtFixedRate(videoLayout.progressTask, 0, 1000);
        videoLayout.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                // Playback starts as soon as the player is prepared, with no separate start call.
                mp.start();
            }
        });

        videoLayout.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { // 재생 완료했을 때
            @Override
            public void onCompletion(final MediaPlayer mp) {
                onPlaybackCompleted();
            }
        });

        videoLayout.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() { // Error 발생했을 때
            @Override
            public boolean onError(final MediaPlayer mp, final int what, final int extra) {
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and does not call the completion listener.
                onPlayError(what, extra);
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and does not call the completion listener.
                return true;
            }
        });

        // show preview
        if (!TextUtils.isEmpty(previewUrl)) {
            // The start position goes into the static handler's seekPosition, and both image
            // callbacks read it from there when they start playback.
            VideoPlayerLayout.handler.seekPosition = positionToPlay;
            ImageLoader.loadImageWithListener(previewUrl, videoLayout.previewImage, new ImageLoader.LoadCallback() {
                @Override
                public void onLoadSuccess() { // 미리보기 이미지 로드 완료되면 재생시작
                    videoLayout.playVideo(videoLayout.videoUrl, VideoPlayerLayout.handler.seekPosition);
                }

                @Override
                public void onLoadFailure() {
                    // On failure the preview is hidden, but playback still starts from the stored
                    // position.
                    videoLayout.previewImage.setVisibility(View.INVISIBLE);
                    videoLayout.playVideo(videoLayout.videoUrl, VideoPlayerLayout.handler.seekPosition); // preview 이미지 로드 실패할 경우 재생 시작
                }
            });
        } else {
            videoLayout.playVideo(streamUrl, positionToPlay); // 미리보기 이미지 정보 없을때 바로 재생 시작
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback is reset on stop only while the video view is showing.
        if (videoLayout.videoView != null && videoLayout.videoView.getVisibility() == View.VISIBLE) {
            videoLayout.resetPlayback();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoLayout.videoView != null) {
            // stopPlayback releases the player when the activity goes away.
            videoLayout.videoView.stopPlayback();
        }
    }

    @Override
    public final void onPlayError(final int what, final int extra) {
        // The error dialog names the video by "video_identifier" when present and otherwise by the
        // stream URL.
        String url = getIntent().getStringExtra("video_stream_url");
        url = getIntent().getStringExtra("video_identifier") == null ? url : getIntent().getStringExtra("video_identifier");

        DialogHelper.showDialog(this,
                DialogHelper.DialogType.ALERT,
                MediaUtils.getPlaybackErrorMessage(this, what, extra, url),
                null);
    }

    @Override
    public final void onPlayRequested(final String downloadUrl) {
        try {
            DialogHelper.showToast(R.string.toast_for_start_download_video);
            // Any failure while opening the download URL is logged and reported with a save-error
            // toast.
            MediaUtils.openUrl(this, getBaseContext().getString(R.string.app_name), downloadUrl);
        } catch (Throwable t) {
            LogHelper.Logger.error(t);
            DialogHelper.showToast(R.string.toast_for_video_save_error);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 200 matches onNetworkRequired; only an OK answer from the warning dialog
        // toggles playback.
        if (resultCode == RESULT_OK && requestCode == 200) {
            videoLayout.togglePlayback();
        }
    }

    @Override
    public final void onPlaybackCompleted() {
        finish();

        // Called right after finish, this replaces the exit animation with a short fade-out.
        overridePendingTransition(0, R.anim.fade_out_short);
    }

    @Override
    public final void onNetworkRequired() {
        startActivityForResult(new Intent(this, DataNetworkWarningDialogActivity.class), 200);
    }
}
