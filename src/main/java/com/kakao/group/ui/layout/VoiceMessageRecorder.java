/*
 * Runs a voice-message panel that records microphone audio into one fixed cache file, lets the
 * user play it back, and then hands the result to a RecorderListener. Every transition goes
 * through setState, which moves READY to RECORDING, then to PREVIEW, and toggles between PREVIEW
 * and PLAYING. Each state swaps the visible container through updateViews and starts or stops the
 * MediaRecorder or MediaPlayer. While recording or playing, a ticker reposts itself on the root
 * view every 10 ms to refresh the timer text, the progress rings and the smoothed amplitude meter.
 * The recorder, player, outputPath, duration and start times are shared by the click handler, the
 * tickers and the media callbacks, all of which run through the root view's message queue.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.io.preference.PreferenceManager;
import com.kakao.group.ui.widget.AudioAmplitudeView;
import com.kakao.group.ui.widget.CircleClipProgressImageView;
import com.kakao.group.util.DisplayUtils;

import java.io.File;
import java.util.Date;

/**
 * Serves as the click listener for all six controls, and onClick tells them apart by comparing
 * view ids.
 */
public class VoiceMessageRecorder extends BaseLayout implements View.OnClickListener {

    /**
     * The container is told about three outcomes: onSubmit after reset has closed the recorder and
     * player, onClose with no release done here, and onError when the cache directory is missing
     * or recorder setup throws.
     */
    public interface RecorderListener {
        void onSubmit();

        void onClose();

        void onError();
    }

    /**
     * States are plain int constants rather than an enum. The state field starts at 0, which
     * matches none of them, so the first setState(STATE_READY) passes its equality check.
     */
    public static final class RecordState {
        public static final int STATE_READY = 1;
        public static final int STATE_RECORDING = 2;
        public static final int STATE_PREVIEW = 3;
        public static final int STATE_PLAYING = 4;

        private static final int[] ALL_STATES = {STATE_READY, STATE_RECORDING, STATE_PREVIEW, STATE_PLAYING};

        /**
         * Returns a copy so that callers cannot change the shared array.
         */
        public static int[] values() {
            return ALL_STATES.clone();
        }

        protected RecordState() {
        }
    }

    /**
     * 10 × 60 × 1000 = 600000 ms, which is 10 minutes. It is used as the recorder's max duration
     * and as the cap on the measured duration, and it matches the value durationProgress gets as
     * its max.
     */
    private static final int AUDIO_DURATION_THRESHOLD = 10 * 60 * 1000;

    private RecorderListener listener;

    private ImageView stopButton;
    private RelativeLayout stopLayout;
    private CircleClipProgressImageView durationProgress;
    private CircleClipProgressImageView previewProgress;
    private ImageView closeButton;
    private AudioAmplitudeView amplitudeView;

    private RelativeLayout readyContainer;
    private RelativeLayout recordingContainer;
    private RelativeLayout previewContainer;

    private RelativeLayout startButtonLayout;

    private TextView recordMinutes;
    private TextView recordSeconds;

    private TextView playMinutes;
    private TextView playSeconds;

    private ImageView previewStateIcon;
    private TextView previewStateText;

    private RelativeLayout previewActionLayout;
    private RelativeLayout submitLayout;

    /**
     * Holds one of the RecordState constants once the constructor succeeds. It is public, so other
     * code can read the current phase.
     */
    public int state;
    public String outputPath;
    /**
     * Length of the recording in milliseconds, as measured from the file by finishRecording and
     * capped at AUDIO_DURATION_THRESHOLD. It is 0 if the file could not be read.
     */
    public long duration;
    private MediaRecorder recorder;
    private MediaPlayer player;
    /**
     * Both start times are wall-clock milliseconds from Date. The tickers subtract them from the
     * current time to get the elapsed time, rather than asking the recorder or player for a
     * position.
     */
    private long recordStartTime;
    private long playStartTime;

    public VoiceMessageRecorder(Context context, RecorderListener listener) {
        super(context, R.layout.layout_voice_message_recorder);
        this.listener = listener;

        // Sizes the panel to the height read from PreferenceManager, if that value is positive.
        // Otherwise the layout height is kept.
        int savedKeyboardHeight = PreferenceManager.getInstance().getIntValue(rootView.getContext().getResources().getDimensionPixelSize(R.dimen.default_keyboard_height));
        if (savedKeyboardHeight > 0) {
            ViewGroup container = (ViewGroup) findView(R.id.vg_voice_message_recoder_dialog);
            RelativeLayout.LayoutParams parentLayoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
            parentLayoutParams.height = savedKeyboardHeight;
            container.setLayoutParams(parentLayoutParams);
        }

        stopButton = (ImageView) findView(R.id.iv_audio_record_stop);
        stopLayout = (RelativeLayout) findView(R.id.vg_stop_recording);
        durationProgress = (CircleClipProgressImageView) findView(R.id.cpiv_audio_duration_progress);
        durationProgress.setMaxValue(10 * 60 * 1000);
        durationProgress.setValue(0);

        previewProgress = (CircleClipProgressImageView) findView(R.id.cpiv_audio_preview_play_progress);
        previewProgress.setValue(0);
        closeButton = (ImageView) findView(R.id.iv_close);
        amplitudeView = (AudioAmplitudeView) findView(R.id.iv_amp);

        readyContainer = (RelativeLayout) findView(R.id.vg_audio_record_ready_container);
        recordingContainer = (RelativeLayout) findView(R.id.vg_audio_recording_container);
        previewContainer = (RelativeLayout) findView(R.id.vg_audio_preview_container);

        startButtonLayout = (RelativeLayout) findView(R.id.vg_btn_start_recoding);

        recordMinutes = (TextView) findView(R.id.tv_audio_duration_min);
        recordSeconds = (TextView) findView(R.id.tv_audio_duration_sec);

        playMinutes = (TextView) findView(R.id.tv_audio_play_duration_min);
        playSeconds = (TextView) findView(R.id.tv_audio_play_duration_sec);

        previewStateIcon = (ImageView) findView(R.id.iv_audio_preview_state_icon);
        previewStateText = (TextView) findView(R.id.tv_audio_preview_state_description);

        previewActionLayout = (RelativeLayout) findView(R.id.vg_audio_preview_action);
        submitLayout = (RelativeLayout) findView(R.id.vg_audio_submit);

        stopLayout.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        startButtonLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
        previewActionLayout.setOnClickListener(this);

        try {
            if (recorder == null) {
                File externalDir = rootView.getContext().getCacheDir();
                // A missing cache directory reports onError, but the constructor still goes on to
                // STATE_READY, with recorder left null.
                if (externalDir == null || !externalDir.exists()) {
                    listener.onError();
                } else {
                    // The file name is fixed, so each new recorder overwrites the previous
                    // temporary recording.
                    outputPath = GlobalApplication.getInstance().getCacheDir().getAbsolutePath() + File.separator + "group_voice_message_temp.m4a";
                    // The recorder is built only when no old file exists or the old file was
                    // deleted. If the delete fails, recorder stays null and no error is reported.
                    if (!new File(outputPath).exists() || new File(outputPath).delete()) {
                        recorder = new MediaRecorder();
                        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                        recorder.setMaxDuration(AUDIO_DURATION_THRESHOLD);
                        // 50 × 1024 × 1024 = 52428800 bytes.
                        recorder.setMaxFileSize(50 * 1024 * 1024);
                        recorder.setOutputFile(outputPath);
                        // Reaching either limit ends the recording the same way a stop tap does,
                        // and moves the panel to preview.
                        recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {

                            @Override
                            public void onInfo(MediaRecorder mr, int what, int extra) {
                                switch (what) {
                                    case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                                    case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
                                        finishRecording();
                                        break;
                                }
                            }

                        });
                        // prepare runs here so that the STATE_RECORDING branch only has to call
                        // start.
                        recorder.prepare();
                    }
                }
            }
        } catch (Exception exception) {
            // Returning here skips setState, so state stays 0 and no container is made visible by
            // updateViews.
            listener.onError();
            return;
        }
        setState(RecordState.STATE_READY);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == (stopLayout.getId()) || view.getId() == (stopButton.getId())) {
            // Stops shorter than 1.5 s are refused and recording continues. For example, a start
            // at t and a stop tap at t + 1200 ms shows the toast, while a tap at t + 1600 ms moves
            // to preview.
            if (new Date().getTime() - recordStartTime <= 1500) {
                DialogHelper.showToast(R.string.toast_error_for_audio_record_too_short);
                return;
            }
            setState(RecordState.STATE_PREVIEW);
        } else if (view.getId() == (startButtonLayout.getId())) {
            setState(RecordState.STATE_RECORDING);
        } else if (view.getId() == (closeButton.getId())) {
            listener.onClose();
        } else if (view.getId() == (submitLayout.getId())) {
            // reset releases the recorder and player first, so the file at outputPath is closed
            // before the listener uses it.
            reset();
            listener.onSubmit();
        } else if (view.getId() == (previewActionLayout.getId())) {
            // Acts as a play/stop toggle. Taps in any other state are ignored.
            if (state == RecordState.STATE_PLAYING) {
                setState(RecordState.STATE_PREVIEW);
            } else if (state == RecordState.STATE_PREVIEW) {
                setState(RecordState.STATE_PLAYING);
            }
        }
    }

    /**
     * Refreshes playback once, then reposts itself only while still PLAYING. Any state change
     * therefore ends the loop after at most one more tick.
     */
    private final Runnable playbackTicker = new Runnable() {
        @Override
        public void run() {
            playbackTimerTask.run();
            if (state == RecordState.STATE_PLAYING) {
                scheduleTick(playbackTicker);
            }
        }
    };

    private Runnable playbackTimerTask = new Runnable() {

        @Override
        public void run() {
            if (state == RecordState.STATE_PLAYING) {
                // For example, 125000 ms of playback gives 125 s, which shows as "02" minutes and
                // "05" seconds.
                long playingTime = new Date().getTime() - playStartTime;
                previewProgress.setValue(playingTime);
                previewProgress.invalidate();
                long min = (playingTime / 1000) / 60;
                long sec = (playingTime / 1000) % 60;
                playMinutes.setText(String.format("%02d", min));
                playSeconds.setText(String.format("%02d", sec));
            }
        }
    };

    private final Runnable recordTicker = new Runnable() {
        @Override
        public void run() {
            recordTimerTask.run();
            if (state == RecordState.STATE_RECORDING) {
                scheduleTick(recordTicker);
            }
        }
    };

    /**
     * Posts to the root view, so ticks run on its UI thread about every 10 ms. Each timer task
     * checks the state again, because one tick may already be queued when the state changes.
     */
    private void scheduleTick(Runnable ticker) {
        rootView.postDelayed(ticker, 10L);
    }

    private void setState(int newState) {
        // The new state is stored before the switch runs. This means re-entrant calls for the same
        // state, such as the one finishRecording makes during STATE_PREVIEW, return at once
        // instead of looping.
        if (state != newState) {
            state = newState;
            switch (newState) {
                case RecordState.STATE_READY:
                    updateViews(newState);
                    break;
                case RecordState.STATE_RECORDING:
                    updateViews(newState);
                    // Start is posted rather than called directly, so updateViews is applied
                    // first. recordStartTime is set only once recording has actually begun.
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            recorder.start();
                            recordStartTime = new Date().getTime();
                            amplitudeLevel = amplitudeToPercent(getAmplitude());
                            scheduleTick(recordTicker);
                        }
                    });
                    break;
                case RecordState.STATE_PREVIEW:
                    // From RECORDING, this stops the recorder and measures the file. Its own
                    // setState(STATE_PREVIEW) is a no-op because state already equals PREVIEW.
                    // From PLAYING, the recorder is already null, so only the duration is measured
                    // again.
                    finishRecording();

                    // Stops and frees the player when preview is entered from PLAYING, whether by
                    // a tap, by completion or by a failed start.
                    releasePlayer();
                    updateViews(newState);
                    break;
                case RecordState.STATE_PLAYING:
                    updateViews(newState);
                    try {
                        // A new player is created for each play, and releasePlayer frees it when
                        // the state returns to PREVIEW.
                        player = new MediaPlayer();
                        player.setDataSource(outputPath);
                        player.prepare();
                        // Reaching the end of the file returns to preview, which resets the icon,
                        // the label and the progress ring.
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                setState(RecordState.STATE_PREVIEW);
                            }
                        });

                        player.start();
                        playStartTime = new Date().getTime();
                        scheduleTick(playbackTicker);
                    } catch (Exception exception) {
                        setState(RecordState.STATE_PREVIEW);
                    }
                    break;
            }
        }
    }

    /**
     * Releases both media objects. Each release nulls its field, so calling reset again, or after
     * finishRecording, does nothing more.
     */
    public final void reset() {
        releaseRecorder();
        releasePlayer();
    }

    /**
     * Hides all three containers first, so exactly one is visible after each known state.
     */
    private void updateViews(int state) {
        readyContainer.setVisibility(View.GONE);
        previewContainer.setVisibility(View.GONE);
        recordingContainer.setVisibility(View.GONE);
        switch (state) {
            case RecordState.STATE_READY:
                closeButton.setImageResource(R.drawable.voice_btn_close01);
                readyContainer.setVisibility(View.VISIBLE);
                break;
            case RecordState.STATE_RECORDING:
                amplitudeView.baseSize = DisplayUtils.dpToPx(18.0F);
                closeButton.setImageResource(R.drawable.voice_btn_close02);
                recordingContainer.setVisibility(View.VISIBLE);
                break;
            case RecordState.STATE_PREVIEW:
                closeButton.setImageResource(R.drawable.voice_btn_close01);
                long min = (duration / 1000) / 60;
                long sec = (duration / 1000) % 60;
                playMinutes.setText(String.format("%02d", min));
                playSeconds.setText(String.format("%02d", sec));
                previewStateIcon.setImageResource(R.drawable.voice_icon_play);
                previewStateText.setText(R.string.label_for_audio_preview_play);
                previewContainer.setVisibility(View.VISIBLE);
                // The ring's max becomes the clip length, so setting a value in elapsed
                // milliseconds fills it in step with playback. The cast cannot overflow, since
                // duration is capped at 600000.
                previewProgress.setMaxValue((int) duration);
                previewProgress.setValue(0);
                previewProgress.setVisibility(View.GONE);
                break;
            case RecordState.STATE_PLAYING:
                closeButton.setImageResource(R.drawable.voice_btn_close01);
                previewStateIcon.setImageResource(R.drawable.voice_icon_stop);
                previewStateText.setText(R.string.label_audio_preview_stop);
                previewContainer.setVisibility(View.VISIBLE);
                previewProgress.setValue(0);
                previewProgress.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * These fields hold the meter state. amplitudeLevel is the latest sampled target from 0 to
     * 100, lastAmplitudeUpdate is the time of that sample, and displayedAmplitude is what the view
     * currently shows.
     */
    private int amplitudeLevel = 0;
    private long lastAmplitudeUpdate = 0;
    private int displayedAmplitude;

    /**
     * Scaled amplitude at which the meter reads 100 percent.
     */
    private static final double MAX_AMPLITUDE = 13.0;

    final double getAmplitude() {
        // Divides the recorder's peak since the last call by 500. For example, a peak of 3250
        // gives 6.5. It returns 0 once the recorder has been released.
        return recorder != null ? (recorder.getMaxAmplitude() / 500.0) : 0;
    }

    private Runnable recordTimerTask = new Runnable() {

        @Override
        public void run() {
            if (state == RecordState.STATE_RECORDING) {
                long recordingTime = new Date().getTime() - recordStartTime;
                durationProgress.setValue(recordingTime);
                durationProgress.invalidate();
                long min = (recordingTime / 1000) / 60;
                long sec = (recordingTime / 1000) % 60;
                recordMinutes.setText(String.format("%02d", min));
                recordSeconds.setText(String.format("%02d", sec));

                // Samples the recorder at most once every 50 ms, while the display still moves on
                // every 10 ms tick.
                if (lastAmplitudeUpdate + 50 < new Date().getTime()) {
                    lastAmplitudeUpdate = new Date().getTime();
                    amplitudeLevel = amplitudeToPercent(getAmplitude());
                }

                int targetAmplitude = amplitudeLevel;
                // Keeps the target within the 0 to 100 range that amplitudeToPercent produces.
                if (targetAmplitude > 100) {
                    targetAmplitude = 100;
                }

                // Move the shown level towards the target: it falls slowly and rises faster.
                if (displayedAmplitude != targetAmplitude) {
                    if (displayedAmplitude > targetAmplitude) {
                        // For example, falling from 50 towards 0 steps by 5 to 45, and rising from
                        // 0 towards 50 steps by 15 to 15. Each step is at least 1, so the shown
                        // level always reaches the target.
                        int diff = (int) ((displayedAmplitude - targetAmplitude) * 0.1);
                        if (diff <= 0)
                            diff = 1;
                        targetAmplitude = displayedAmplitude - diff;
                    } else {
                        int diff = (int) ((targetAmplitude - displayedAmplitude) * 0.3);
                        if (diff <= 0)
                            diff = 1;
                        targetAmplitude = displayedAmplitude + diff;
                    }

                    // The shown level never goes below 0.
                    if (targetAmplitude < 0)
                        targetAmplitude = 0;
                    amplitudeView.setValue(targetAmplitude);
                    amplitudeView.invalidate();
                    displayedAmplitude = targetAmplitude;
                }

            }
        }
    };

    /**
     * Clamps the value to 13 and scales it to a whole percentage. For example, 6.5 gives (6.5 /
     * 13) × 100 = 50, and any value of 13 or more gives 100.
     */
    private static int amplitudeToPercent(double se) {
        if (se > MAX_AMPLITUDE) {
            se = MAX_AMPLITUDE;
        }
        return (int) ((se / MAX_AMPLITUDE) * 100.0);
    }
    /**
     * Shared by the stop path in setState and by the recorder's limit callback. The recorder must
     * be released first so that the file is complete before its duration is read.
     */
    private void finishRecording() {
        releaseRecorder();
        duration = getAudioDuration(outputPath);
        // Caps the measured length at 600000 ms, so the preview text and the ring's max stay
        // within the recording limit.
        if (duration > AUDIO_DURATION_THRESHOLD) {
            duration = AUDIO_DURATION_THRESHOLD;
        }
        setState(RecordState.STATE_PREVIEW);
    }


    /**
     * Each step has its own try, so an exception from stop, for example when recording never
     * started, does not skip reset or release. The field is nulled so that later calls and
     * getAmplitude see no recorder.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception exception) {
            }
            try {
                recorder.reset();
            } catch (Exception exception) {
            }
            try {
                recorder.release();
            } catch (Exception exception) {
            }
            recorder = null;
        }
    }

    private void releasePlayer() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception exception) {
            }
            try {
                player.reset();
            } catch (Exception exception) {
            }
            try {
                player.release();
            } catch (Exception exception) {
            }
            player = null;
        }
    }

    /**
     * Opens the file in a temporary MediaPlayer just to read its length in milliseconds. It
     * returns 0 if the file cannot be opened or prepared, and releases the player in every case.
     */
    private static int getAudioDuration(String audioFilePath) {
        int duration = 0;
        MediaPlayer player = null;
        try {
            player = new MediaPlayer();
            player.setDataSource(audioFilePath);
            player.prepare();
            duration = player.getDuration();
        } catch (Exception e) {
        } finally {
            if (player != null) {
                player.release();
            }
        }
        return duration;
    }
}
