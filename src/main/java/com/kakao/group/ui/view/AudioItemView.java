/*
 * Plays one audio clip from a URL with a MediaPlayer and shows a play/stop button, a progress bar
 * and an elapsed/total time text. A single state field, changed only through setStatus, moves
 * between stopped, playing and paused. Each change updates the button at once and posts the player
 * calls to the view's message queue. Starting from stopped creates and prepares a new player
 * asynchronously, pausing keeps the player, and stopping or detaching releases it. Dragging along
 * the bar stores a percent that the prepare callback or the next progress tick turns into a seek.
 * Callers set durationMs and audioUrl before playback.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kakao.group.R;

public class AudioItemView extends RelativeLayout implements View.OnClickListener {
    /**
     * The clip length used for the total time, the drag-to-seek position and the bar fill. The bar
     * computation divides by it.
     */
    public long durationMs;
    public String audioUrl;
    /**
     * The percent of the clip chosen by dragging, from 0 to 100. Zero means no seek is pending, so
     * a drag back to the very start seeks nothing.
     */
    private int pendingSeekPercent;
    private ImageView actionButton;
    private int state = AudioState.STATE_STOPPED;
    private TextView durationText;
    private View progressPadding;
    private RelativeLayout progressContainer;
    private MediaPlayer player;
    /**
     * Runs about every 10 ms while playing. For example, 30 s into a 120 000 ms clip the padding
     * view gets weight 25. It stops rescheduling itself once the state leaves playing or the
     * position reaches the player's duration.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != player && state == AudioState.STATE_PLAYING) {
                if (pendingSeekPercent > 0) {
                    // On this path the pending seek is measured against the player's own duration,
                    // not durationMs.
                    int seekTo = (int) (player.getDuration() * (pendingSeekPercent / 100.0));
                    player.seekTo(seekTo);
                    pendingSeekPercent = 0;
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressPadding.getLayoutParams();
                float progressPercent = (float) ((player.getCurrentPosition() / (double) (durationMs)) * 100);
                params.weight = progressPercent > 100 ? 100 : progressPercent;
                progressPadding.setLayoutParams(params);
                updateTimeText();
                if (state == AudioState.STATE_PLAYING && player.getDuration() > player.getCurrentPosition()) {
                    scheduleProgress();
                }
            }
        }
    };

    public AudioItemView(Context context) {
        super(context);

        inflate(getContext(), R.layout.view_activity_detail_audio_item, this);
        setBackgroundColor(getResources().getColor(R.color.bg_activity_detail_object));

        durationText = (TextView) findViewById(R.id.tv_audio_duration);
        progressContainer = (RelativeLayout) findViewById(R.id.vg_progress_container);
        actionButton = (ImageView) findViewById(R.id.iv_action);
        progressPadding = findViewById(R.id.view_audio_playing_progress_padding);

        // Returning true consumes every touch that reaches this view itself, so none passes on to
        // its parent.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        actionButton.setOnClickListener(this);
        // Setting a listener, even a null one, makes the container clickable, so it keeps
        // receiving the move events of a drag.
        progressContainer.setOnClickListener(null);
        progressContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_MOVE:
                        int percent;
                        float offset = event.getX();
                        if (offset > 0) {
                            // The x offset is divided by the width inside the paddings. For
                            // example, 50 px on a bar with 200 px between its paddings gives 25
                            // percent, and the result is clamped to 100.
                            percent = (int) (offset / ((progressContainer.getWidth() - progressContainer.getPaddingRight()) - progressContainer.getPaddingLeft()) * 100.0f);
                            if (percent > 100) {
                                percent = 100;
                            }
                        } else {
                            percent = 0;
                        }
                        pendingSeekPercent = percent;
                        // While stopped or paused, the time text shows the dragged position. While
                        // playing, it keeps showing the player position until the next tick
                        // applies the seek.
                        updateTimeText();
                        long position = (long) (durationMs * (percent / 100.0));
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressPadding.getLayoutParams();
                        float progressPercent = (float) (position / (double) durationMs * 100);
                        params.weight = progressPercent > 100 ? 100 : progressPercent;
                        progressPadding.setLayoutParams(params);
                        break;
                    default:
                        break;
                }
                // Returning false lets the container's own touch handling run as well.
                return false;
            }
        });
    }

    private void scheduleProgress() {
        // Runs on the UI thread through the view's handler.
        postDelayed(progressRunnable, 10);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // setStatus also posts a release, and by the time it runs it finds the player already null
        // because of the direct release below.
        setStatus(AudioState.STATE_STOPPED);
        releasePlayer();
    }

    /**
     * stop() and release() are tried separately and their exceptions are ignored, so a player in
     * any state gets released and the field ends up null.
     */
    private void releasePlayer() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception er) {
                // nothing to do.
            }
            try {
                player.release();
            } catch (Exception er) {
                // nothing to do.
            }
            player = null;
        }
    }

    /**
     * A request for the current state does nothing. The player calls run later from the message
     * queue, so the state may have changed before they run.
     */
    final void setStatus(final int newState) {
        if (newState == state) {
            return;
        }
        // Kept in a final local because the posted block runs after state has been overwritten,
        // and it must still know whether to resume the player or create a new one.
        final int previousState = state;
        state = newState;
        switch (newState) {
            case AudioState.STATE_PAUSED:
                actionButton.setImageResource(R.drawable.voice_btn_play);
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            player.pause();
                        } catch (IllegalStateException er) {
                            // still preparing; onPrepared does not start it while paused.
                        }
                    }
                });
                break;
            case AudioState.STATE_STOPPED:
                // Resets the time text, the pending seek and the bar fill to the start before the
                // player is released.
                updateTimeText();
                pendingSeekPercent = 0;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressPadding.getLayoutParams();
                params.weight = 0;
                progressPadding.setLayoutParams(params);
                actionButton.setImageResource(R.drawable.voice_btn_play);
                post(new Runnable() {
                    @Override
                    public void run() {
                        releasePlayer();
                    }
                });
                break;
            case AudioState.STATE_PLAYING:
                actionButton.setImageResource(R.drawable.voice_btn_stop);
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Resuming from pause reuses the prepared player. Any other earlier
                            // state builds a new player.
                            if (previousState == AudioState.STATE_PAUSED) {
                                player.start();
                                scheduleProgress();
                            } else {
                                // prepareAsync() readies the source without blocking. Any failure
                                // from here on falls back to STOPPED, which releases the player.
                                player = new MediaPlayer();
                                player.setDataSource(audioUrl);
                                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        // Ignores callbacks from a player that has since been
                                        // replaced or released. It also does not start playback if
                                        // the user paused or stopped during preparation.
                                        if (mp != player || state != AudioState.STATE_PLAYING) {
                                            return;
                                        }
                                        try {
                                            if (pendingSeekPercent > 0) {
                                                // Here the pending seek uses durationMs. For
                                                // example, 25 percent of 120 000 ms seeks to 30 000
                                                // ms.
                                                player.seekTo((int) (durationMs * (pendingSeekPercent / 100.0)));
                                                pendingSeekPercent = 0;
                                            }
                                            player.start();
                                            scheduleProgress();
                                        } catch (Exception er) {
                                            setStatus(AudioState.STATE_STOPPED);
                                        }
                                    }
                                });
                                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        // Completion resets the bar and the time text and releases
                                        // the player.
                                        setStatus(AudioState.STATE_STOPPED);
                                    }
                                });
                                player.prepareAsync();
                            }
                        } catch (Exception er) {
                            setStatus(AudioState.STATE_STOPPED);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    public final void updateTimeText() {
        // Elapsed seconds come from the player only while playing. Otherwise they are 0, or the
        // dragged position when a drag is pending.
        long sec = state == AudioState.STATE_PLAYING && null != player ? player.getCurrentPosition() / 1000 : 0;
        if (pendingSeekPercent > 0 && state != AudioState.STATE_PLAYING) {
            sec = (long) (durationMs * (pendingSeekPercent / 100.0) / 1000);
        }
        int min = (int) sec / 60;
        sec %= 60;
        int totalMin = (int) (durationMs / 1000) / 60;
        int totalSec = (int) (durationMs / 1000) % 60;
        // For example, durationMs 125 000 with 61 500 ms played gives a bold "01:01" followed by
        // "/02:05". Html.fromHtml renders the bold tag.
        durationText.setText(Html.fromHtml(String.format("<b>%1$02d:%2$02d</b>/%3$02d:%4$02d", min, sec, totalMin, totalSec)));
    }

    @Override
    public void onClick(View v) {
        // The one button toggles playback: paused or stopped starts playing, and playing pauses.
        if (v.getId() == actionButton.getId() && state == AudioState.STATE_PAUSED) {
            setStatus(AudioState.STATE_PLAYING);
        } else if (v.getId() == actionButton.getId() && state == AudioState.STATE_STOPPED) {
            setStatus(AudioState.STATE_PLAYING);
        } else if (v.getId() == actionButton.getId() && state == AudioState.STATE_PLAYING) {
            setStatus(AudioState.STATE_PAUSED);
        }
    }

    /**
     * Plain int constants. setStatus stores any other value as the state but changes nothing else
     * for it.
     */
    static final class AudioState {
        public static final int STATE_PLAYING = 1;
        public static final int STATE_STOPPED = 2;
        public static final int STATE_PAUSED = 3;

        protected AudioState() {
        }
    }
}
