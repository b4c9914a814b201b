/*
 * Renders a shared link, called a scrap, as one content row with a header, and serves as the base
 * for the media and video scrap providers, which route their first row back here through
 * createScrapView, getViewClass and bindView. bindView inflates a layout from a ViewStub on the
 * first bind, caches its child views on the YoutubeScrapView, then shows or hides comment,
 * thumbnail, title, description and host according to the scrap type. When the scrap carries a
 * YouTube video id and the YouTube service reports success, a YouTubePlayerSupportFragment tagged
 * "youtube" is placed through the recycled state's FragmentManager. Row clicks post an open-scrap
 * event on EventBus with the clicked view's tag.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.kakao.group.R;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.ScrapModel;
import com.kakao.group.ui.layout.ActivityDetailLayout.RecycledViewState;
import com.kakao.group.ui.view.ObjectHeaderView;
import com.kakao.group.ui.view.YoutubeScrapView;
import com.kakao.group.ui.widget.CustomEllipsizeTextView;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.LogHelper;

public class ScrapItemProvider implements ActivityItem {
    @Override
    public View createView(Context context, int i, ViewGroup parent) {
        return createScrapView(context, i, parent);
    }

    @Override
    public final boolean hasHeader() {
        return true;
    }

    @Override
    public int getItemCount(ActivityModel activity) {
        return 1;
    }

    @Override
    public int getViewType(int i) {
        return ViewType.CONTENT;
    }

    /**
     * Subclasses override this to return other view types for rows after the first.
     */
    public ViewGroup createScrapView(Context context, int i, ViewGroup parent) {
        return new YoutubeScrapView(context);
    }

    @Override
    public Class<? extends ViewGroup> getViewClass(int i) {
        return YoutubeScrapView.class;
    }

    @Override
    public void bindView(int i, View view, final ActivityModel activity, RecycledViewState state) {
        ScrapModel scrap = activity.scrap;
        final YoutubeScrapView scrapView = (YoutubeScrapView) view;
        // The scrap model is stored as the view's tag, which onItemClick posts as the event
        // payload.
        scrapView.setTag(scrap);
        FragmentManager fragmentManager = state.fragmentManager;

        // the stub is only present until the first bind inflates it
        ViewStub scrapViewHolder = (ViewStub) scrapView.findViewById(R.id.vs_link);
        if (scrapViewHolder != null) {
            // The layout is chosen by hasComment only at this first inflation; later binds of the
            // same view reuse whichever layout was inflated then.
            if (scrap.hasComment()) {
                scrapViewHolder.setLayoutResource(R.layout.include_activity_detail_scrap_item_box);
            } else {
                scrapViewHolder.setLayoutResource(R.layout.include_activity_detail_scrap_item_normal);
            }
            View commentContainer = scrapViewHolder.inflate();
            // The inflated subtree and its children are cached on the view because the stub is
            // replaced after inflate and later binds skip this block.
            scrapView.commentContainer = commentContainer;
            scrapView.thumbnailImage = (ImageView) commentContainer.findViewById(R.id.iv_thumbnail);
            // These lookups may return null; every later use of the play and state icons checks
            // for null first.
            scrapView.playIconImage = (ImageView) commentContainer.findViewById(R.id.iv_music_thumbnail);
            scrapView.stateIconImage = (ImageView) commentContainer.findViewById(R.id.iv_music_cover);

            scrapView.titleText = (TextView) scrapView.findViewById(R.id.tv_scrap_title);
            scrapView.metaText = (TextView) scrapView.findViewById(R.id.tv_scrap_host);

            scrapView.ellipsizedText = (CustomEllipsizeTextView) scrapView.findViewById(R.id.tv_scrap_desc);
            scrapView.ellipsizedText.setEllipsisString(scrapView.getResources().getString(R.string.ellipsize_str));
        }
        // The comment is shown trimmed only when it exists and has non-empty text; otherwise the
        // comment view is hidden.
        if (scrap.comment != null && !TextUtils.isEmpty(scrap.comment.text)) {
            scrapView.commentText.setText(scrap.comment.text.trim());
            scrapView.commentText.setVisibility(View.VISIBLE);
        } else {
            scrapView.commentText.setVisibility(View.GONE);
        }
        // Image and blank scraps hide the link box entirely; video scraps hide it only when they
        // carry a videoUrl, and a video without one falls through to the normal link box.
        if (scrap.isType("image") || scrap.isType("blank")) {
            scrapView.commentContainer.setVisibility(View.GONE);
        } else if (scrap.isType("video") && scrap.videoUrl != null) {
            scrapView.commentContainer.setVisibility(View.GONE);
        } else {
            scrapView.commentContainer.setVisibility(View.VISIBLE);
            // Both icons are reset to hidden before deciding, because the view may have been
            // recycled from a music scrap.
            if (scrapView.playIconImage != null) {
                scrapView.playIconImage.setVisibility(View.GONE);
            }
            if (scrapView.stateIconImage != null) {
                scrapView.stateIconImage.setVisibility(View.GONE);
            }
            if (scrap.getThumbnailUrl() != null) {
                // Music scraps load the thumbnail into playIconImage and show the state icon while
                // hiding the regular thumbnail; every other type loads it into thumbnailImage.
                if (scrap.isType("music")) {
                    scrapView.thumbnailImage.setVisibility(View.GONE);

                    if (scrapView.playIconImage != null) {
                        scrapView.playIconImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(scrap.getThumbnailUrl(), scrapView.playIconImage);
                    }

                    if (scrapView.stateIconImage != null) {
                        scrapView.stateIconImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    scrapView.thumbnailImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(scrap.getThumbnailUrl(), scrapView.thumbnailImage);
                }
            } else {
                scrapView.thumbnailImage.setVisibility(View.GONE);
            }
            if (scrapView.titleText != null) {
                // The title row shows only when both a comment author name and a title exist; a
                // scrap with a title but no author name hides it, and bindHeader then shows the
                // title in the header instead.
                if (!TextUtils.isEmpty(scrap.getCommentAuthorName()) && !TextUtils.isEmpty(scrap.title)) {
                    scrapView.titleText.setVisibility(View.VISIBLE);
                    scrapView.titleText.setText(scrap.title);
                } else {
                    scrapView.titleText.setVisibility(View.GONE);
                }
            }
            scrapView.ellipsizedText.setVisibility(View.VISIBLE);
            scrapView.metaText.setVisibility(View.VISIBLE);
            // Music scraps always show the artist and host; other types hide the description or
            // host when that text is empty.
            if (scrap.isType("music")) {
                scrapView.ellipsizedText.setText(scrap.musicArtist);
                scrapView.metaText.setText(scrap.host);
            } else {
                if (TextUtils.isEmpty(scrap.description)) {
                    scrapView.ellipsizedText.setVisibility(View.GONE);
                } else {

                    scrapView.ellipsizedText.setText(scrap.description.trim());
                }
                if (TextUtils.isEmpty(scrap.host)) {
                    scrapView.metaText.setVisibility(View.GONE);
                } else {
                    scrapView.metaText.setText(scrap.host);
                }
            }

        }
        Context context = scrapView.getContext();
        // The view's videoUrl holds the YouTube video id from the scrap, null when there is none.
        scrapView.videoUrl = scrap.getYoutubeVideoId();
        // Playback is set up only when a video id exists and isYouTubeApiServiceAvailable returns
        // SUCCESS.
        boolean canPlayYoutubeVideo = scrapView.videoUrl != null && YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(context) == YouTubeInitializationResult.SUCCESS;
        if (canPlayYoutubeVideo) {
            LogHelper.Logger.debug("initializeYoutube");
            YouTubePlayerSupportFragment youTubePlayerFragment = (YouTubePlayerSupportFragment) fragmentManager.findFragmentByTag("youtube");

            // A new fragment replaces the R.id.fragmentz container only when none tagged "youtube"
            // exists or the found one is not visible; otherwise the existing fragment is
            // initialised again. commitAllowingStateLoss lets the transaction commit even after
            // the host's state has been saved.
            if (youTubePlayerFragment == null || !youTubePlayerFragment.isVisible()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
                transaction.replace(R.id.fragmentz, youTubePlayerFragment, "youtube");

                transaction.commitAllowingStateLoss();
            }

            // The scrap view is passed as the initialisation listener, so it receives the player's
            // success or failure callbacks.
            youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", scrapView);
            scrapView.youtubeContainer.setVisibility(View.VISIBLE);
            // With the player showing, the thumbnail is hidden and the description is restyled
            // with Sp14_R.
            scrapView.thumbnailImage.setVisibility(View.GONE);
            scrapView.ellipsizedText.setTextAppearance(scrapView.getContext(), R.style.Sp14_R);
        } else {
            // Without a playable video the player container is hidden.
            scrapView.youtubeContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public final void bindHeader(ObjectHeaderView header, ActivityModel activity, RecycledViewState state) {
        ScrapModel scrap = activity.scrap;
        // Story links get the story thumbnail, all other scraps the generic link thumbnail.
        if (scrap.isStoryLink()) {
            header.setTitleImageResource(R.drawable.attach_thum_story);
        } else {
            header.setTitleImageResource(R.drawable.attach_thum_link);
        }
        String commentAuthorName = scrap.getCommentAuthorName();
        // The header prefers the comment author's name and falls back to the scrap title; only
        // null is checked, so an empty name is still used.
        if (commentAuthorName != null) {
            header.setTitle(commentAuthorName);

        } else {
            header.setTitle(scrap.title);
        }

        // The scrap is stored as the header's tag as well.
        header.setTag(scrap);

    }

    @Override
    public void onItemClick(AdapterView adaptse, View summary, int i, long l) {
        de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.ACTIVITY_DETAIL_OPEN_SCRAP, summary.getTag()));
    }
}
