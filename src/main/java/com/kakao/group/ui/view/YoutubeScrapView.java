/*
 * Scrap block for a YouTube link that also serves as the initialization listener of a YouTube
 * player. The constructor inflates the layout and caches only the player container and the comment
 * text. The other public view fields stay null unless outside code assigns them. videoUrl must be
 * set before initialization succeeds, because the success callback cues it.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.kakao.group.R;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.widget.CustomEllipsizeTextView;
import com.kakao.group.util.LogHelper;

public class YoutubeScrapView extends LinearLayout implements YouTubePlayer.OnInitializedListener {
    public ViewGroup youtubeContainer;
    /**
     * Assigned only on a fresh, non-restored initialization.
     */
    private YouTubePlayer youtubePlayer;
    public TextView commentText;
    public View commentContainer;

    public ImageView thumbnailImage, playIconImage, stateIconImage;

    public TextView titleText, metaText;
    public CustomEllipsizeTextView ellipsizedText;

    public String videoUrl;

    public YoutubeScrapView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.view_activity_detail_scrap, this, true);

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.bg_activity_detail_object));

        youtubeContainer = (ViewGroup) findViewById(R.id.vg_youtube_container);
        commentText = (TextView) findViewById(R.id.tv_comment_text);
    }

    @Override
    public final void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its earlier state, so a video is cued only on a fresh start.
        // cueVideo loads the video without starting playback.
        if (!wasRestored) {
            youtubePlayer = player;
            youtubePlayer.pause();

            // An IllegalStateException from the player is logged, and the view simply stays
            // without a cued video.
            try {
                youtubePlayer.cueVideo(videoUrl);
                // Adds the always-fullscreen-in-landscape flag to the existing flags with OR
                // instead of replacing them, so the player switches to fullscreen when the device
                // is rotated to landscape.
                youtubePlayer.setFullscreenControlFlags(youtubePlayer.getFullscreenControlFlags() | YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
            } catch (IllegalStateException e) {
                LogHelper.Logger.error(e);
            }

        }
    }

    /**
     * Depending on loaderException.isUserRecoverableError(), the result is either sent on with a YOUTUBE_FAILED
     * event or its text is shown as a toast.
     */
    @Override
    public final void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult loaderException) {
        if (loaderException.isUserRecoverableError()) {
            de.greenrobot.event.EventBus.getDefault().post(new UIEvent(UiEventType.YOUTUBE_FAILED, loaderException));
        } else {
            DialogHelper.showToast(loaderException.toString());
        }
    }

}
