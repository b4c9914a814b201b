/*
 * Plays a video URL in a VideoView over a preview image. It has a play/pause icon, a seek bar with
 * buffer progress, elapsed and total time, and a download button. A static handler holds a weak
 * reference to the most recently constructed layout and, on each message, starts that layout's
 * video 300 ms later. The prepared flag is set by VideoPreparedListener and cleared by
 * resetPlayback. It decides whether a start shows the loading spinner and whether the same URL
 * resumes instead of reloading. Two timer tasks are created here but not scheduled: one refreshes
 * progress and times, the other refreshes buffering and hides the controls.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.kakao.group.R;
import com.kakao.group.io.preference.PreferenceManager;
import com.kakao.group.util.LogHelper;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerLayout extends BaseLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public interface VideoPlayerListener {
        void onPlayRequested(String url);

        void onPlaybackCompleted();

        void onNetworkRequired();

        void onPlayError(int what, int extra);
    }

    /**
     * The URL used by the play icon and by handler-triggered playback; startPlayback compares
     * against it to decide whether to resume or reload.
     */
    public String videoUrl;
    /**
     * Passed to the listener when download is tapped; when non-empty, it also gates the one-time
     * network notice in playVideo.
     */
    public String downloadUrl;

    private View rootView2;
    ProgressBar loadingProgress;
    /**
     * Duration in milliseconds as reported by the VideoView; 0 or -1 means unknown, and seeking is
     * then ignored.
     */
    private int videoDuration;
    public VideoView videoView;
    LinearLayout mediaController;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;
    private ImageView playIcon;

    /**
     * Timer runs its tasks on a background thread, so each task posts its work to rootView to
     * touch views on the main thread.
     */
    public Timer progressTimer;
    public TimerTask progressTask;
    public Timer bufferTimer;
    public TimerTask bufferTask;

    boolean prepared = false;
    /**
     * Set by a tap on the root; the buffer task clears it instead of hiding the controls once, so
     * controls shown by a tap survive one tick.
     */
    private boolean userTouched = false;
    /**
     * Ensures the network notice in playVideo is given at most once per layout instance.
     */
    private boolean networkWarningShown = false;

    public ImageButton downloadButton;
    public ImageView previewImage;

    VideoPlayerListener listener;

    /**
     * Shared by all instances; each new layout replaces viewRef, so only the latest one is played
     * by handler messages.
     */
    public static final VideoPlayerLayout.PlayerHandler handler = new VideoPlayerLayout.PlayerHandler();

    public static class PlayerHandler extends Handler {
        WeakReference<VideoPlayerLayout> viewRef = null;
        public int seekPosition = 0;

        private PlayerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive before any layout exists, or after it was garbage collected,
            // are dropped.
            if (this.viewRef == null) {
                return;
            }
            final VideoPlayerLayout layout = this.viewRef.get();
            if (layout == null) {
                return;
            }
            // seekPosition is read when the delayed runnable runs, not when the message arrives.
            layout.previewImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layout.playVideo(layout.videoUrl, seekPosition);
                }
            }, 300);
        }
    }

    public VideoPlayerLayout(Context context, VideoPlayerListener listener) {
        super(context, R.layout.layout_play_video);
        this.listener = listener;
        // A weak reference lets the static handler outlive this layout without keeping it in
        // memory.
        handler.viewRef = new WeakReference<VideoPlayerLayout>(this);

        rootView2 = findView(R.id.vg_root);
        rootView2.setOnClickListener(this);

        previewImage = (ImageView) findView(R.id.iv_video_preview);

        videoView = (VideoView) findView(R.id.video_view);
        loadingProgress = (ProgressBar) findView(R.id.loading_progress);

        mediaController = ((LinearLayout) findView(R.id.vg_media_controller));
        // The spinner shows from the start and stays until preparation or a reset hides it.
        loadingProgress.setVisibility(View.VISIBLE);

        currentTimeText = ((TextView) findView(R.id.tv_current_time));
        totalTimeText = ((TextView) findView(R.id.tv_total_time));
        playIcon = ((ImageView) findView(R.id.iv_indicator_icon));
        playIcon.setOnClickListener(this);
        seekBar = ((SeekBar) findView(R.id.sb_progress));
        seekBar.setOnSeekBarChangeListener(this);

        progressTimer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoView != null) {
                            videoDuration = videoView.getDuration();
                            int bufferSecond = videoView.getBufferPercentage();

                            // Skips the update while position or duration is still -1.
                            if (videoView.getCurrentPosition() != -1 && videoDuration != -1) {
                                seekBar.setSecondaryProgress(bufferSecond);
                                // The seek bar works in percent; for example, 30000 ms into a
                                // 120000 ms video gives 25.
                                seekBar.setProgress((int) (((float) videoView.getCurrentPosition() / videoDuration) * 100));

                                currentTimeText.setText(formatTime(videoView.getCurrentPosition() / 1000));
                                totalTimeText.setText(formatTime(videoView.getDuration() / 1000));
                            }
                        }
                    }
                });
            }
        };

        bufferTimer = new Timer();
        bufferTask = new TimerTask() {
            @Override
            public void run() {
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoView != null) {
                            videoDuration = videoView.getDuration();
                            int bufferSecond = videoView.getBufferPercentage();

                            // Once either the bar or the buffer reaches 100, the secondary
                            // progress is no longer written here.
                            if (seekBar.getSecondaryProgress() != 100 && bufferSecond != 100 && videoDuration != -1) {
                                seekBar.setSecondaryProgress(bufferSecond);
                            }
                        }

                        if (!userTouched) {
                            setControlsVisible(View.GONE);
                        } else {
                            userTouched = false;
                        }
                    }
                });
            }
        };

        downloadButton = (ImageButton) findView(R.id.ib_download);
        downloadButton.setOnClickListener(this);
    }

    public final void togglePlayback() {
        // A -1 seek position in the else branch means resume or start without seeking.
        if (videoView != null && videoView.isPlaying()) {
            playIcon.setImageResource(R.drawable.icon_play_l);
            videoView.pause();
        } else {
            playIcon.setImageResource(R.drawable.icon_play_l_stop);
            startPlayback(videoUrl, -1);
        }
    }

    private void startPlayback(String url, int seekPosition) {
        videoView.setVisibility(View.VISIBLE);
        playIcon.setImageResource(R.drawable.icon_play_l_stop);
        // Until prepared, the spinner replaces the play icon; VideoPreparedListener hides the
        // spinner later.
        if (!prepared) {
            loadingProgress.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.GONE);
        }
        try {
            // A null or empty URL only shows an error toast.
            if (url != null && url.length() != 0) {
                // The same URL, once prepared, resumes in place; a different URL or an unprepared
                // player sets the URI again and restarts loading.
                if (url.equals(videoUrl) && videoView != null && prepared) {
                    if (seekPosition > 0) {
                        videoView.seekTo(seekPosition);
                    }
                    videoView.start();
                    videoView.requestFocus();
                } else {
                    videoView.setVideoURI(Uri.parse(url));
                    if (seekPosition > 0) {
                        videoView.seekTo(seekPosition);
                    }
                    videoView.start();
                    videoView.requestFocus();

                    // Read right after start, so it may still be -1 before preparation; the timer
                    // tasks refresh it later.
                    videoDuration = videoView.getDuration();
                }
            } else {
                DialogHelper.showToast(R.string.toast_error_for_play_video);
            }
        } catch (Exception e) {
            // Any failure while starting logs the exception, stops the player and returns to the
            // preview state.
            LogHelper.Logger.logException(e);
            if (videoView != null) {
                videoView.stopPlayback();
            }
            resetPlayback();
        }
    }

    /**
     * Returns to the preview state: the image and play icon are shown, the video is hidden and
     * stopped, and progress and elapsed time are zeroed.
     */
    public final void resetPlayback() {
        loadingProgress.setVisibility(View.GONE);
        previewImage.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        playIcon.setVisibility(View.VISIBLE);
        playIcon.setImageResource(R.drawable.icon_play_l);
        videoView.stopPlayback();
        seekBar.setProgress(0);
        currentTimeText.setText(formatTime(0));
        // Cleared so that the next start shows the spinner and loads the URI again.
        prepared = false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // With the duration unknown, the seek is ignored; the bar just keeps the dragged position.
        if (videoDuration == 0 || videoDuration == -1) {
            return;
        }
        // For example, progress 50 of a 90000 ms video seeks to 45000 ms.
        videoView.seekTo((int) ((float) progress * videoDuration / 100.0f));
    }

    private void setControlsVisible(int visible) {
        // Control visibility changes only while the video is playing; when paused, the controls
        // stay as they are.
        if (videoView.isPlaying()) {
            seekBar.setVisibility(visible);
            mediaController.setVisibility(visible);
            playIcon.setVisibility(visible);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vg_root:
                // Toggles all controls based on the media controller's current visibility.
                if (mediaController.getVisibility() == View.GONE) {
                    setControlsVisible(View.VISIBLE);
                } else {
                    setControlsVisible(View.GONE);
                }
                // Marks a recent tap so the next buffer tick does not hide controls the user just
                // revealed.
                userTouched = true;
                break;
            case R.id.ib_download:
                if (listener != null) {
                    listener.onPlayRequested(downloadUrl);
                }
                break;
            case R.id.iv_indicator_icon:
                togglePlayback();
                break;
            default:
                break;
        }
    }

    public final void playVideo(String videoUrl, int seekPosition) {
        // When the filter preference is on and a download URL exists, the first call resets
        // playback, tells the listener a network is required and returns without playing; later
        // calls play directly.
        if (PreferenceManager.getInstance().isFilterEnabled()) {
            if (!TextUtils.isEmpty(downloadUrl) && !networkWarningShown) {
                networkWarningShown = true;
                resetPlayback();
                listener.onNetworkRequired();
                return;
            }
        }
        startPlayback(videoUrl, seekPosition);
    }

    /**
     * Prints only minutes within the hour and seconds; for example, 3725 seconds gives hour 1,
     * minute 2 and second 5, so "02:05".
     */
    private static String formatTime(int secondTotal) {
        int hour = secondTotal / 3600;
        int minute = secondTotal / 60 - hour * 60;
        int second = secondTotal - hour * 3600 - minute * 60;
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }
}
