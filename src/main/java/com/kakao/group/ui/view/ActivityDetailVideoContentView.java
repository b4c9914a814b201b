/*
 * Shows a post's video as a preview image with a play indicator, and swaps in an inline VideoView
 * when playback starts. bindMedia stores the first media item's streaming, download and preview
 * URLs as tags on the indicator icon, wires the player callbacks and loads the preview. It can
 * also auto-start the low-quality stream 500 ms after the preview image responds. playVideo,
 * togglePlayback and onClick read those tags back, and reset returns the view to the preview
 * state. isPrepared and currentUrl are shared by these paths, and the listener receives errors,
 * login requests and zoom-in requests.
 */
package com.kakao.group.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.kakao.group.R;
import com.kakao.group.io.store.NotificationStore;
import com.kakao.group.model.MediaModel;
import com.kakao.group.ui.layout.Toast;
import com.kakao.group.ui.widget.ActivityImageView;
import com.kakao.group.ui.widget.ImageResponseListener;
import com.kakao.group.util.MediaUtils;
import com.kakao.group.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 비디오(동영상) 컨텐츠 View
 */
public class ActivityDetailVideoContentView extends LinearLayout implements View.OnClickListener {

    private View videoContainer;
    private VideoView videoView;
    ActivityImageView previewImage;
    ImageView indicatorIcon;
    ProgressBar loadingProgress;
    private ImageView zoomInIcon;
    /**
     * URL last handed to setVideoURI. playVideo resumes without reloading when asked for the same
     * URL again, and reset sets it to the empty string so the next play reloads.
     */
    private String currentUrl;
    /**
     * Set true only by the prepared callback, and false by bindMedia and reset. playVideo shows
     * the spinner only while it is false.
     */
    boolean isPrepared = false;
    /**
     * Set on the first login prompt and never cleared here, so onLoginRequired fires at most once
     * per view instance and later plays go ahead.
     */
    private boolean loginRequested = false;
    VideoContentListener listener;

    public ActivityDetailVideoContentView(Context context) {
        super(context);
        initView(context, null);
    }

    public ActivityDetailVideoContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ActivityDetailVideoContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * Inflates the layout into this view. The indicator, the video container and the zoom icon all
     * route clicks to onClick, which tells them apart by identity.
     */
    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_video_content, this);
        setOrientation(LinearLayout.VERTICAL);
        videoContainer = findViewById(R.id.vg_video);
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setBackgroundResource(android.R.color.transparent);
        previewImage = (ActivityImageView) findViewById(R.id.iv_video_preview);
        previewImage.setAllowTallImage(true);
        indicatorIcon = (ImageView) findViewById(R.id.iv_indicator_icon);
        zoomInIcon = (ImageView) findViewById(R.id.iv_video_zoomin);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        indicatorIcon.setOnClickListener(this);
        videoContainer.setOnClickListener(this);
        zoomInIcon.setOnClickListener(this);
    }

    public void setVideoContentListener(VideoContentListener listener) {
        this.listener = listener;
    }

    /**
     * Only element 0 of mediaList and previewUrls is read, so both must be non-empty. The item's
     * URLs are stored as view tags so that togglePlayback and onClick can read them back after
     * this method returns.
     */
    public void bindMedia(ArrayList<MediaModel> mediaList, final List<String> previewUrls, boolean enableListener) {
        indicatorIcon.setImageResource(R.drawable.icon_play_l);
        loadingProgress.setVisibility(View.GONE);
        // A rebound view must show the spinner again until the new stream reports it is prepared.
        isPrepared = false;
        indicatorIcon.setTag(R.id.video_download_low_url, mediaList.get(0).videoDownloadLowQualityUrl);
        indicatorIcon.setTag(R.id.video_download_high_url, mediaList.get(0).videoDownloadHighQualityUrl);
        indicatorIcon.setTag(R.id.video_streaming_low_url, mediaList.get(0).videoStreamingLowQualityUrl);
        indicatorIcon.setTag(R.id.video_streaming_high_url, mediaList.get(0).videoStreamingHighQualityUrl);
        indicatorIcon.setTag(R.id.video_preview_url, mediaList.get(0).originalUrl);
        videoView.setVisibility(View.GONE);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                reset();
            }

        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The preview is hidden only here, so it stays on top, with the spinner, until the
                // stream is ready to render.
                previewImage.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                isPrepared = true;
            }
        });

        // The error callback always reports this item's low-quality streaming URL, whichever URL
        // was actually playing.
        final String VideoUrl = mediaList.get(0).videoStreamingLowQualityUrl;
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                reset();
                listener.onVideoError(mp, what, extra,VideoUrl);
                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog.
                return true;
            }
        });


        String previewUrl = previewUrls.get(0);
        // With enableListener set, a successful preview load schedules autoplay of the low-quality
        // stream 500 ms later, reading the URL from the indicator's tag.
        if (enableListener) {
            previewImage.setResponseListener(new ImageResponseListener() {
                @Override
                public void onResponse() {
                    previewImage.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            playVideo((String) indicatorIcon.getTag(R.id.video_streaming_low_url));
                        }
                    }, 500L);
                }

            });
        }
        previewImage.loadImage(previewUrl);

    }

    public void reset() {
        loadingProgress.setVisibility(View.GONE);
        previewImage.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        indicatorIcon.setVisibility(View.VISIBLE);
        indicatorIcon.setImageResource(R.drawable.icon_play_l);
        // Playback is stopped after the views are switched back. Clearing currentUrl below makes
        // the next playVideo call set the URI again instead of resuming.
        videoView.stopPlayback();
        isPrepared = false;
        currentUrl = "";
    }

    public void stopPlayback() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    public void togglePlayback() {
        final boolean isPlaying = videoView != null && videoView.isPlaying();
        // Pausing keeps currentUrl and isPrepared, so the next toggle passes the same URL to
        // playVideo, which then resumes with start() without reloading.
        if (isPlaying) {

            indicatorIcon.setImageResource(R.drawable.icon_play_l);
            videoView.pause();
        } else {
            indicatorIcon.setImageResource(R.drawable.icon_play_l_stop);
            playVideo((String) indicatorIcon.getTag(R.id.video_streaming_low_url));
        }
    }

    final void playVideo(String url) {
        // The first play while login is required only asks the listener for login and restores the
        // preview.
        if (NotificationStore.getInstance().isLoginRequired() && !loginRequested) {
            loginRequested = true;
            listener.onLoginRequired();
            reset();
        } else {
            // The layout params object is changed in place so that the video takes the preview
            // image's current size.
            videoView.getLayoutParams().width = previewImage.getWidth();
            videoView.getLayoutParams().height = previewImage.getHeight();
            videoView.setVisibility(View.VISIBLE);
            indicatorIcon.setImageResource(R.drawable.icon_play_l_stop);
            indicatorIcon.setVisibility(View.GONE);
            if (!isPrepared) {
                loadingProgress.setVisibility(View.VISIBLE);
            }
            try {
                // A null or empty URL only shows an error toast.
                if (url == null || url.length() == 0) {
                    Toast.show(getContext().getResources().getString(R.string.toast_error_for_play_video));
                } else if (url.equals(currentUrl) && url != null) {
                    videoView.start();
                    videoView.requestFocus();
                } else {
                    // A new URL is remembered before setVideoURI, so a later toggle on the same
                    // URL takes the resume branch.
                    currentUrl = url;
                    videoView.setVideoURI(Uri.parse(url));
                    videoView.start();
                    videoView.requestFocus();
                }
            } catch (Exception e) {
                // Any exception from the player is logged, and the view falls back to the preview
                // state.
                Logger.logException(e);
                if (videoView != null) {
                    reset();
                }
            }
        }
    }

    /**
     * A visible video surface means playVideo has run since the last reset, so an idle preview is
     * left untouched.
     */
    public void resetIfVisible() {
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            reset();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == indicatorIcon) {
            togglePlayback();
        }
        else if (v == videoContainer) {
            // A tap on the playing video shows or hides the indicator, which is the control that
            // pauses playback.
            if (videoView.isPlaying()) {
                indicatorIcon.setVisibility(indicatorIcon.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        }
        else if (v == zoomInIcon) {
            // Quality follows MediaUtils.isCamcorderSupported for both the streaming and the download URL. The
            // seek position is in milliseconds, and it is 0 unless the video is playing.
            final boolean isHighQuality = MediaUtils.isCamcorderSupported();
            final String videoZoomInUrl = isHighQuality ? (String) indicatorIcon.getTag(R.id.video_streaming_high_url) : (String) indicatorIcon.getTag(R.id.video_streaming_low_url);
            final int seekPosition = videoView == null || !videoView.isPlaying() ? 0 : videoView.getCurrentPosition();
            final String videoDownloadUrl = isHighQuality ? (String) indicatorIcon.getTag(R.id.video_download_high_url) : (String) indicatorIcon.getTag(R.id.video_download_low_url);
            final String videoPreviewUrl = (String) indicatorIcon.getTag(R.id.video_preview_url);
            listener.onZoomIn(videoZoomInUrl, seekPosition, videoDownloadUrl,videoPreviewUrl);
            // The inline player is reset only after the listener has been given the position read
            // above, so the handed-over position is the one at the tap.
            if (videoView.isPlaying()) {
                reset();
            }
        }
    }

}
