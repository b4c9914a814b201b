/*
 * Inline video player for an activity. A preview image with a play indicator covers a VideoView
 * that stays hidden until playback starts. bindMedia resets the state, installs the completion,
 * prepared and error callbacks, sizes the preview to the content width using the aspect ratio read
 * from the media URL, and loads the preview, optionally playing once it loads. playVideo either
 * opens a billing popup once per view while the filter preference is on, or streams the
 * low-quality URL. resetPlayer returns everything to the preview state. The media model is stored
 * as the play indicator's tag, and onClick and the autoplay task read it back from there.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.kakao.group.R;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.event.data.IntPair;
import com.kakao.group.io.event.data.MediaPositionEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.preference.PreferenceManager;
import com.kakao.group.model.MediaModel;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.LogHelper;

/**
 * 동영상이 보여지는 View. 썸네일 이미지 + 동영상 재생.
 */
public class VideoContentView extends LinearLayout implements View.OnClickListener {

    private View videoArea;

    private VideoView videoView;

    private ImageView previewImage;
    private ImageView playIndicator;
    private ImageView zoomButton;

    private ProgressBar loadingProgress;
    private int videoWidth;

    /**
     * The URL last given to the VideoView. playVideo compares against it to resume instead of
     * reloading, and resetPlayer clears it so the next play sets the URI again.
     */
    private String videoUrl;
    /**
     * Set to true only by the prepared callback. While it is false, playVideo shows the loading
     * spinner.
     */
    private boolean videoReady = false;

    /**
     * 이 View에서 과금팝업을 한 번만 보여주도록 하는 플래그.
     */
    private boolean billingShown = false;

    public VideoContentView(Context context) {
        super(context);

        inflate(context, R.layout.view_activity_detail_video, this);

        setOrientation(LinearLayout.VERTICAL);
        // This calls an overridable method from the constructor, so a subclass such as
        // VideoDetailView chooses the color. Any override must not rely on the subclass's own
        // fields, which are not yet set at this point.
        setBackgroundColor(getBackgroundColor());

        videoArea = findViewById(R.id.vg_video);
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        previewImage = (ImageView) findViewById(R.id.iv_video_preview);
        playIndicator = (ImageView) findViewById(R.id.iv_indicator_icon);
        zoomButton = (ImageView) findViewById(R.id.iv_video_zoomin);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        playIndicator.setOnClickListener(this);
        videoArea.setOnClickListener(this);
        zoomButton.setOnClickListener(this);

        // Example: a 1080px screen with a 32px horizontal margin gives 1080 - 2*32 = 1016px, which
        // is used as the preview width and as the base for its height.
        videoWidth = DisplayUtils.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.activity_detail_horizontal_margin) * 2;
    }

    protected int getBackgroundColor() {
        return getResources().getColor(R.color.bg_main);
    }


    /**
     * Load thumbnail image and corresponding video with some more information.
     */
    public final void bindMedia(final MediaModel mediaModel, final boolean isCompact,
            final boolean autoPlay) {
        // A bind that arrives while video is playing is dropped entirely. The running video, its
        // listeners and the tag all stay as they were.
        if (videoView.isPlaying()) {
            // 재생 중이면 요청을 무시한다.
            return;
        }
        if (isCompact) {
            // 짧은 사이즈 미디어 첨부형 포스트
            videoArea.setPadding(0, 0, 0, DisplayUtils.dpToPx(10));
        } else {
            videoArea.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.activity_detail_default_bottom_margin));
        }
        playIndicator.setImageResource(R.drawable.icon_play_l);
        loadingProgress.setVisibility(View.GONE);
        // Cleared because the listeners installed below belong to the newly bound media; only the
        // prepared callback sets it back to true.
        videoReady = false;

        // The tag is the only link from clicks and the autoplay task back to this media, so it is
        // set before either can run.
        playIndicator.setTag(mediaModel);

        videoView.setVisibility(View.GONE);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                resetPlayer();
            }

        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                // Once the player is prepared, the preview and spinner are hidden, which reveals
                // the VideoView that playVideo already made visible.
                previewImage.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                videoReady = true;
            }

        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                resetPlayer();
                de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.ACTIVITY_DETAIL_VIDEO_ERROR_OCCURRED,
                        new IntPair(what, extra)));
                // Returning true marks the error as handled, so VideoView neither shows its own
                // error dialog nor calls the completion listener.
                return true;
            }

        });

        // 이미지가 깨지지 않게 사이즈는 사용자가 업로드한 이미지의 사이즈를 이용한다.
        int imageSizeWidth;
        // The height defaults to the width, which gives a square preview when the URL carries no
        // size.
        int imageSizeHeight = videoWidth;
        String originalPath = mediaModel.originalUrl;
        if (!TextUtils.isEmpty(originalPath)) {
            Uri uri = Uri.parse(originalPath);
            String width = uri.getQueryParameter("width");
            String height = uri.getQueryParameter("height");
            if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
                imageSizeWidth = Integer.valueOf(width);
                imageSizeHeight = Integer.valueOf(height);
                // Scales the uploaded height to the view width and rounds to the nearest pixel.
                // Example: width=800 and height=600 on a 1016px view give 600/800*1016 + 0.5 =
                // 762.5, which truncates to 762.
                imageSizeHeight =
                        (int) ((float) imageSizeHeight / (float) imageSizeWidth
                                * (float) videoWidth + 0.5f);
            }
        }

        ViewGroup.LayoutParams lp = previewImage.getLayoutParams();
        lp.width = videoWidth;
        lp.height = imageSizeHeight;

        if (autoPlay) {
            // With autoplay, playback begins 500ms after the preview loads, and the media is read
            // back from the tag at that moment. If the preview fails to load, nothing plays.
            ImageLoader.loadImageWithCallback(originalPath, previewImage, new ImageLoader.LoadCallback() {
                @Override
                public final void onLoadSuccess() {
                    previewImage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MediaModel tagMediaModel = (MediaModel) playIndicator.getTag();
                            playVideo(tagMediaModel.videoStreamingLowQualityUrl);
                        }
                    }, 500);
                }

                @Override
                public final void onLoadFailure() {

                }
            });
        } else {
            // Without autoplay, the preview loads with a blank placeholder and playback waits for
            // a tap on the indicator.
            ImageLoader.loadImage(originalPath, previewImage,
                    R.drawable.rect_blank_image);
        }
    }


    /**
     * 플레이어 상태와 변수를 모두 초기화한다.
     */
    public final void resetPlayer() {
        loadingProgress.setVisibility(View.GONE);
        previewImage.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        playIndicator.setVisibility(View.VISIBLE);
        playIndicator.setImageResource(R.drawable.icon_play_l);
        // stopPlayback releases the VideoView's player. Clearing videoUrl afterwards makes the
        // next playVideo set the URI again instead of calling start on the released player.
        videoView.stopPlayback();
        videoReady = false;
        videoUrl = "";
    }

    /**
     * Only stops playback; unlike resetPlayer, it leaves the views, the ready flag and videoUrl as
     * they are.
     */
    public final void stopVideo() {
        if(videoView != null) {
            videoView.stopPlayback();
        }
    }

    private void playVideo(String playUrl) {
        // While the filter preference is on, the first play request in this view opens the billing
        // popup and resets instead of playing. billingShown stays true for the view's lifetime, so
        // later requests play normally.
        if (PreferenceManager.getInstance().isFilterEnabled() && !billingShown) {
            billingShown = true;
            de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.ACTIVITY_DETAIL_VIDEO_OPEN_BILLING_POPUP));

            resetPlayer();
        } else {
            // The VideoView takes the preview's current measured size, so the picture lines up
            // with the thumbnail it replaces.
            videoView.getLayoutParams().width = previewImage.getWidth();
            videoView.getLayoutParams().height = previewImage.getHeight();

            videoView.setVisibility(View.VISIBLE);
            playIndicator.setImageResource(R.drawable.icon_play_l_stop);
            playIndicator.setVisibility(View.GONE);

            if (!videoReady) {
                loadingProgress.setVisibility(View.VISIBLE);
            }
            try {

                if (playUrl != null && playUrl.length() != 0) {
                    // The same URL as the last one means the VideoView still holds it, so start
                    // resumes playback. A different URL is set first, and the prepared callback
                    // then hides the preview.
                    if (playUrl.equals(videoUrl)) {
                        videoView.start();
                        videoView.requestFocus();
                    } else {
                        videoUrl = playUrl;
                        videoView.setVideoURI(Uri.parse(playUrl));
                        videoView.start();
                        videoView.requestFocus();
                    }
                } else {
                    DialogHelper.showToast(getContext().getResources().getString(R.string.toast_error_for_play_video));
                }

            } catch (Exception e) {
                // Any exception while starting is logged and the view returns to the preview
                // state.
                LogHelper.Logger.error(e);
                if (videoView != null) {
                    resetPlayer();
                }
            }
        }
    }

    /**
     * videoView 가 보이는 상태일 때에만 비디오 종료시킨다.
     */
    public final void stopIfVisible() {
        // Resets only when the VideoView is showing, which is the case from playVideo until
        // resetPlayer hides it again. This includes a paused video.
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            resetPlayer();
        }
    }

    @Override
    public void onClick(View v) {
        // The indicator works as a pause and play toggle. After a pause, playVideo gets the same
        // URL and resumes from the paused position.
        if (v == playIndicator) {
            if ((videoView != null) && videoView.isPlaying()) {
                playIndicator.setImageResource(R.drawable.icon_play_l);
                videoView.pause();
            } else {
                playIndicator.setImageResource(R.drawable.icon_play_l_stop);
                playVideo(((MediaModel) playIndicator.getTag()).videoStreamingLowQualityUrl);
            }
        } else if (v == videoArea) {
            // During playback, a tap on the frame shows or hides the indicator, which at that time
            // carries the stop icon and acts as the pause control.
            if (videoView.isPlaying()) {
                playIndicator.setVisibility(playIndicator.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        } else if (v == zoomButton) {
            // 종료하고 전체화면 보기 화면 표시한다.
            final MediaModel mediaModel = (MediaModel) playIndicator.getTag();
            // The full view receives the current position in milliseconds only while the video is
            // playing. A paused or stopped video hands over 0.
            final int current = videoView != null && videoView.isPlaying() ? videoView.getCurrentPosition() : 0;
            de.greenrobot.event.EventBus.getDefault().post(
                    UIEvent.newEvent(UiEventType.ACTIVITY_DETAIL_VIDEO_OPEN_FULL_VIEW,
                            new MediaPositionEvent(mediaModel, current)));
            // The inline player is reset only when it was playing, so it does not keep running
            // behind the full view.
            if (videoView.isPlaying()) {
                resetPlayer();
            }
        }
    }
}
