/*
 * Renders one activity post in a detail screen. bindModel fills the author header, text, sticker,
 * read info and like count, then inflates one media view from a ViewStub according to the post's
 * object type and wires its callbacks. Clicks and media events go to two outside listeners,
 * itemClickListener and layoutListener, or are posted on the default EventBus, so those listeners
 * must be set before the matching events arrive. Several views carry state in their tags, such as
 * the like count and the post id, which later click handlers and count updates read back. A scrap
 * with a YouTube link adds a player fragment whose initialization callbacks return to this view.
 */
package com.kakao.group.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.kakao.group.R;
import com.kakao.group.image.ImageConfig;
import com.kakao.group.io.preference.PreferenceStore;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.ActivityModel.Verb;
import com.kakao.group.model.ActivityPostingModel.ObjectType;
import com.kakao.group.model.EmotionModel;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupPublicizingModel;
import com.kakao.group.model.PollModel;
import com.kakao.group.model.ScrapModel;
import com.kakao.group.ui.layout.LayoutListener;
import com.kakao.group.ui.layout.Toast;
import com.kakao.group.ui.widget.FixedRowsGridLayout;
import com.kakao.group.ui.widget.MultiImageListener;
import com.kakao.group.ui.widget.RoundedImageView;
import com.kakao.group.util.AppLog.Logger;
import com.kakao.group.util.CollectionUtil;
import com.kakao.group.util.DateUtil;
import com.kakao.group.util.DisplayUtil;
import com.kakao.group.util.ColorUtils;
import com.kakao.group.util.TextFormatter;
import com.kakao.group.util.TextViewUtil;
import com.kakao.group.util.UrlQueryParser;
import com.kakao.group.vendor.volley.ImageSourceType;
import com.kakao.group.vendor.volley.toolbox.NetworkImageView;

import java.util.List;

/**
 * The overridden onItemClick and onReloadClick come from MultiImageListener; the emotion grid
 * calls onItemClick because initViews registers this view as its item listener.
 */
public class ActivityDetailContentView extends LinearLayout implements View.OnClickListener,
        YouTubePlayer.OnInitializedListener, MultiImageListener {
    /**
     * Its tag holds the actor model set in bindModel, which onClick reads back to post the profile
     * popup event.
     */
    private RoundedImageView profileImage;
    private TextView contentText;
    private TextView nameText;
    private TextView profileSubText;
    private View moreComments;
    private ImageView moreCommentsIcon;
    private TextView moreCommentsText;
    private FixedRowsGridLayout emotionGrid;
    private EmotionAdapter emotionAdapter;
    private View emotionContainer;
    /**
     * Its tag stores the current like count as an Integer; setLikeCount writes it and
     * updateLikeCount reads it back to step the count.
     */
    private TextView likeCountText;
    private ImageView likeMoreIcon;
    private View moreCommentDivider;
    private View youtubeContainer;

    /* content views */
    ScrapView scrapView = null;
    /**
     * Each content view stays null until its ViewStub is first inflated, so the public pause,
     * resume and position methods check for null before use.
     */
    private ActivityDetailImageContentView imageContentView = null;
    private ActivityDetailGifContentView gifContentView = null;
    private ActivityDetailPollContentView pollContentView = null;
    private ActivityDetailVideoContentView videoContentView = null;
    private ActivityDetailUndefinedMediaView undefinedMediaView = null;
    private ActivityDetailCalendarContentView calendarContentView = null;
    private ActivityDetailPublicizedGroupView publicizedGroupView = null;

    /**
     * Kept so showPoll can hide the scrap area through the stub; once the stub is inflated,
     * ViewStub.setVisibility applies to the inflated view, and GONE never inflates it.
     */
    private ViewStub scrapStub;
    private View notiLine;
    /**
     * Its tag and that of notiReadMoreIcon hold the post id that is sent with the
     * SHOW_READ_MEMBERS event.
     */
    View notiReadMore;
    private View notiReadMoreIcon;
    private TextView notiReadCountText;
    /**
     * Receives image, emotion, reload, scrap and more-comments events; it must be set before any
     * image, GIF or scrap image is tapped, since those callbacks call it directly.
     */
    ActivityDetailListener itemClickListener;
    /**
     * Target of the poll, calendar, video and publicized-group callbacks; it must be set before
     * those content views report anything.
     */
    LayoutListener layoutListener;
    /**
     * Assigned only in onInitializationSuccess when the player was not restored; until then
     * setYoutubePlayback does nothing.
     */
    private YouTubePlayer youtubePlayer;
    /**
     * Set by loadYoutubeId and read when the player is initialized; a non-null value makes
     * resumeMedia run initYoutube again.
     */
    private String youtubeVideoId;
    private int groupId;
	private NetworkImageView sticonImage;

	public ActivityDetailContentView(Context context) {
        super(context);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ActivityDetailContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Inflates the layout into this view and caches the child references; both constructors call
     * it, so the fields are ready before any bind. This view becomes the click listener for the
     * more-comments row, the profile image, the like-more icon and both read-info views.
     */
    private void initViews() {
        inflate(getContext(), R.layout.view_activity_content, this);
        setOrientation(LinearLayout.VERTICAL);
        profileImage = (RoundedImageView) findViewById(R.id.iv_profile);
        contentText = (TextView) findViewById(R.id.tv_text);
        nameText = (TextView) findViewById(R.id.tv_name);
        profileSubText = (TextView) findViewById(R.id.tv_profile_sub);

        moreCommentDivider = findViewById(R.id.vg_more_comment_divider);
        moreComments = findViewById(R.id.vg_more_comments);
        moreCommentsIcon = (ImageView) findViewById(R.id.iv_more_comments);
        moreCommentsText = (TextView) findViewById(R.id.tv_more_comments);

        emotionGrid = (FixedRowsGridLayout) findViewById(R.id.vg_emotion_grid);
        likeCountText = (TextView) findViewById(R.id.tv_like_count);
        emotionContainer = findViewById(R.id.vg_emotion_container);
        likeMoreIcon = (ImageView) findViewById(R.id.iv_like_more);
        notiReadMore = findViewById(R.id.vg_noti_read_more);

        // Posted so the hit rectangle is read after layout, when it has its real size. The
        // parent's touch area for the read-more view grows by dpToPx(5) pixels up and down and
        // dpToPx(19) to the right. A ViewGroup holds a single touch delegate, so this replaces any
        // the parent already had.
        notiReadMore.post(new Runnable() {
            @Override
            public void run() {
                Rect delegateArea = new Rect();

                notiReadMore.getHitRect(delegateArea);

                delegateArea.top -= DisplayUtil.dpToPx(5.0F);
                delegateArea.bottom += DisplayUtil.dpToPx(5.0F);
                delegateArea.right += DisplayUtil.dpToPx(19.0F);

                TouchDelegate expandedArea = new TouchDelegate(delegateArea, notiReadMore);
                View touchableArea = ((ViewGroup) notiReadMore.getParent());
                touchableArea.setTouchDelegate(expandedArea);
            }
        });

        notiLine = findViewById(R.id.vg_noti_line);
        notiReadMoreIcon = findViewById(R.id.iv_noti_read_more);
        notiReadCountText = (TextView) findViewById(R.id.tv_noti_read_count);

        sticonImage = (NetworkImageView) findViewById(R.id.iv_sticon_content);
        sticonImage.setDefaultImageResId(R.drawable.blank);

        youtubeContainer = findViewById(R.id.vg_youtube_container);
        scrapStub = (ViewStub) findViewById(R.id.vs_scrap);

        moreComments.setOnClickListener(this);
        emotionGrid.setOnItemClickListener(this);
        profileImage.setOnClickListener(this);
        likeMoreIcon.setOnClickListener(this);
        notiReadMore.setOnClickListener(this);
        notiReadMoreIcon.setOnClickListener(this);
    }

    public void setLayoutListener(LayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    /**
     * Reuses the fragment tagged "youtube" if the manager already holds one; otherwise it creates
     * one and places it in the fragmentz container, and commit only schedules that transaction.
     * initialize then runs in both cases with this view as listener, so every call, including
     * those from resumeMedia, ends in onInitializationSuccess or onInitializationFailure.
     */
    public void initYoutube(FragmentManager fm) {
        Logger.debug("initializeYoutube");
        String apiKey = "YOUR_YOUTUBE_API_KEY";
        // Initializing video player with developer key
        YouTubePlayerSupportFragment youTubePlayer = (YouTubePlayerSupportFragment) fm.findFragmentByTag("youtube");
        if (null == youTubePlayer) {
            FragmentTransaction transaction = fm.beginTransaction();
            youTubePlayer = YouTubePlayerSupportFragment.newInstance();

            transaction.replace(R.id.fragmentz, youTubePlayer, "youtube");
            transaction.commit();
        }
        youTubePlayer.initialize(apiKey, this);
    }

    /**
     * Fills every part of the view from one post. autoplay goes only to the video view, and
     * fragmentManager is used only on the scrap path for a YouTube player. The emotion adapter is
     * rebuilt on each call, so addEmotion and removeEmotion act on the list from the last bind.
     */
    public void bindModel(ActivityModel model, FragmentManager fragmentManager, boolean autoplay) {
        boolean likeMe = model.hasMyEmotion(PreferenceStore.getInstance().getUserId());

        //프로필
        profileImage.loadImage(model.actor.getProfileImageUrl(), ImageConfig.getInstance().getProfileOptions());
        profileImage.setTag(R.id.tag_model, model.actor);

        notiReadMoreIcon.setTag(model.id);
        notiReadMore.setTag(model.id);

        profileSubText.setText(buildHeaderText(model));
        nameText.setText(model.actor.getName());
        TextViewUtil.setEmojiSupport(nameText, model.actor.isNameContainsEmoji());

        //text 처리..
        if (TextUtils.isEmpty(model.content)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            // JOIN and BE_BORN posts are run through TextFormatter and show its text field; posts
            // with other verbs show their content as given.
            if (model.getVerbEnum() == Verb.JOIN || model.getVerbEnum() == Verb.BE_BORN) {
                TextFormatter result = TextFormatter.format(model.getContent());
                contentText.setText(result.text);
            } else {
                contentText.setText(model.getContent());
            }
        }

        //컨텐츠
		if (!TextUtils.isEmpty(model.sticon)) {
            // A non-empty sticon is loaded as a local asset with the sticker options; an empty or
            // null sticon hides the image.
            sticonImage.setVisibility(View.VISIBLE);
            sticonImage.loadImageWithType(model.sticon, ImageConfig.getInstance().getStickonOptions(),
					ImageSourceType.LOCAL_ASSET);
		} else {
            sticonImage.setVisibility(View.GONE);
        }

        //읽음 정보
        updateReadInfo(model);

        //like
        updateLikeCount(likeMe, false);
        // The updateLikeCount call above has no effect with refresh false; the count comes from
        // model.emotionCount here and is stored in the text view's tag for later steps.
        setLikeCount(model.emotionCount);

		// Only the first matching branch runs. An image post with media picks the GIF view when
		// its first original media URL is a GIF, and then only that first URL is shown. Video,
		// scrap and poll need their data present, while calendar, publicized group and undefined
		// are chosen on the type alone.
		if (ObjectType.IMAGE == model.objectType && !CollectionUtil.isEmpty(model.media)) {
            if (ColorUtils.isGifUrl(model.getOriginalMediaUrls().get(0))) {
                showGif(model);
            } else {
                showImage(model);
            }
        } else if (ObjectType.VIDEO == model.objectType && !CollectionUtil.isEmpty(model.media)) {
            showVideo(model, autoplay);
        } else if (ObjectType.SCRAP == model.objectType && model.scrap != null) {
            showScrap(model, fragmentManager);
        } else if (ObjectType.POLL == model.objectType && model.poll != null) {
            showPollContent(model);
        } else if (ObjectType.CALENDAR == model.objectType) {
            showCalendar(model);
        } else if (ObjectType.PUBLICIZED_GROUP == model.objectType) {
            showPublicizedGroup(model);
        } else if (ObjectType.UNDEFINED == model.objectType) {
            showUndefinedMedia();
        }

        emotionAdapter = new EmotionAdapter(getContext());
        emotionGrid.setAdapter(emotionAdapter);
        emotionAdapter.setEditMode(false);
        emotionAdapter.setEmotions(model.emotions);
        emotionAdapter.setTotalCount(model.emotionCount);
        emotionAdapter.refresh();

        // Re-attaches the scrap image listener; it does nothing unless a scrap view has been
        // inflated.
        bindScrapImageClick();
        requestLayout();
    }

    /**
     * Starts with the formatted creation date and appends at most one item after a grey separator:
     * the notice label for a notice, or else the read count when it is above zero. For example, a
     * non-notice post read 3 times gives the date, the separator and the read-count label filled
     * with 3, and a notice leaves out its read count. Html.fromHtml turns the font tag into a
     * coloured span.
     */
    private CharSequence buildHeaderText(ActivityModel model) {
        StringBuilder profileSubHtmlText = new StringBuilder(DateUtil.format(model.createdAt, true));
        if (model.notice) {
            String separator = "<font color=\"#dddddd\">  |  </font>";
            String noticeLabel = getContext().getResources().getString(R.string.label_for_notice);
            profileSubHtmlText.append(separator).append(noticeLabel);

        } else if (model.readCount > 0) {
            String separator = "<font color=\"#dddddd\">  |  </font>";
            String reads = getContext().getResources().getString(R.string.label_for_activity_read_count, model.readCount);
            profileSubHtmlText.append(separator);
            profileSubHtmlText.append(reads);
        }
        return Html.fromHtml(profileSubHtmlText.toString());
    }

    /**
     * Rebinds an updated poll and relies on an earlier bindModel having inflated the poll view
     * through showPollContent. Hiding through scrapStub hides a scrap view that was already
     * inflated, without inflating one.
     */
    public void showPoll(PollModel pollModel) {
        pollContentView.bindPoll(pollModel);
        scrapStub.setVisibility(View.GONE);
    }

    /**
     * Succeeds only when the scrap is a YouTube link, the YouTube API service reports SUCCESS on
     * this device and the URL query has a v parameter; for a URL ending in ?v=abc the id becomes
     * abc. A false result leaves youtubeVideoId as it was.
     */
    private boolean loadYoutubeId(ScrapModel model) {
        if (model.isYoutubeLink()) {
            YouTubeInitializationResult availability = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(getContext());
            if (YouTubeInitializationResult.SUCCESS == availability) {
                UrlQueryParser queryParser = new UrlQueryParser(model.url);
                if (queryParser.has("v")) {
                    youtubeVideoId = queryParser.get("v");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A stub leaves the hierarchy on its first inflate, so a later bind finds null and reuses the
     * view kept in the field; each show method below follows the same pattern.
     */
    private void showUndefinedMedia() {
        ViewStub vs = (ViewStub) findViewById(R.id.vs_undefined_media);
        if (vs != null) {
            undefinedMediaView = (ActivityDetailUndefinedMediaView) vs.inflate();
        }
        undefinedMediaView.setVisibility(VISIBLE);
    }

    private void showImage(ActivityModel model) {
        ViewStub vs = (ViewStub) findViewById(R.id.vs_image);
        if (vs != null) {
            imageContentView = (ActivityDetailImageContentView) vs.inflate();
        }

        // A tap on an image passes the full URL list and the tapped position to itemClickListener.
        imageContentView.setImageContentListener(new ImageContentListener() {
            @Override
            public void onImageClick(List<String> urls, int position) {
                itemClickListener.onImageClick(urls, position);
            }
        });
        imageContentView.bindModel(model);
        imageContentView.setVisibility(View.VISIBLE);
    }

    private void showGif(ActivityModel model) {
        ViewStub vs = (ViewStub) findViewById(R.id.vs_gif);
        if (vs != null) {
            gifContentView = (ActivityDetailGifContentView) vs.inflate();
        }

        // A GIF tap reports its single URL at position 0 through the same image callback.
        gifContentView.setGifContentListener(new GifContentListener() {
            @Override
            public void onGifClick(List<String> urls) {
                itemClickListener.onImageClick(urls, 0);
            }
        });
        gifContentView.setVisibility(View.VISIBLE);
        gifContentView.loadGif(model.getOriginalMediaUrls().get(0));
    }

    private void showPollContent(ActivityModel model) {
        ViewStub vs = (ViewStub) findViewById(R.id.vs_poll);
        if (vs != null) {
            pollContentView = (ActivityDetailPollContentView) vs.inflate();
        }

        // Each poll action is passed to layoutListener unchanged.
        pollContentView.setLayoutListener(new PollContentListener() {
            @Override
            public void onVote(String pollId, List<Integer> submitItemIds, long lastUpdatedAt) {
                layoutListener.onVote(pollId, submitItemIds, lastUpdatedAt);
            }

            @Override
            public void onPollEdit(PollModel pollModel) {
                layoutListener.onPollEdit(pollModel);
            }

            @Override
            public void onPollItemAdd(String pollId, int index, String addTitle, String afterText) {
                layoutListener.onPollItemAdd(pollId, index, addTitle, afterText);
            }

            @Override
            public void onPollClose(String pollId) {
                layoutListener.onPollClose(pollId);
            }
        });
        pollContentView.setVisibility(View.VISIBLE);
        pollContentView.bindPoll(model.poll);
    }

    private void showCalendar(ActivityModel model) {
        ViewStub vs = (ViewStub) findViewById(R.id.vs_calendar);
        if (vs != null) {
            calendarContentView = (ActivityDetailCalendarContentView) vs.inflate();
        }
        calendarContentView.setLayoutListener(new CalendarContentListener() {
            @Override
            public void onCalendarClick(String beginAt, String eventId) {
                layoutListener.onCalendarClick(beginAt, eventId);
            }
        });
        calendarContentView.setVisibility(View.VISIBLE);
        calendarContentView.bindEvent(model.calendar);
    }

    private void showPublicizedGroup(final ActivityModel model) {
        ViewStub vs = (ViewStub) findViewById(R.id.vs_publicized_group);
        if (vs != null) {
            publicizedGroupView = (ActivityDetailPublicizedGroupView) vs.inflate();
        }
        // A join tap is forwarded only when the group data exists, the group is not removed and a
        // button link is present; otherwise it is ignored.
        publicizedGroupView.setLayoutListener(new PublicizedGroupListener() {
            @Override
            public void onJoinClick() {
                if (model.publicizedGroup != null) {
                    boolean hasButtonLink = model.publicizedGroup.buttonLink != null;
                    boolean availableGroup = !model.publicizedGroup.removedGroup;
                    if (availableGroup && hasButtonLink) {
                        layoutListener.onPublicizedButtonClick(model.publicizedGroup.buttonLink);
                    }
                }
            }
        });
        publicizedGroupView.setVisibility(View.VISIBLE);
        publicizedGroupView.bind(model.publicizedGroup);

        // Description
        if (model.publicizedGroup == null || model.publicizedGroup.removedGroup) {
            // This runs after the text step in bindModel and overrides it: a missing or removed
            // group shows the deleted message in the sub-title colour, and a live group hides the
            // post text.
            contentText.setTextColor(getResources().getColor(R.color.text_sub_title));
            CharSequence message = GroupPublicizingModel.getDeletedMessage(model.publicizedGroup, getContext());
            contentText.setText(message);
            contentText.setVisibility(VISIBLE);
        } else {
            contentText.setVisibility(GONE);
        }
    }

    private void showVideo(ActivityModel model, boolean autoplay) {
        ViewStub vs = (ViewStub) findViewById(R.id.vs_video);
        if (vs != null) {
            videoContentView = (ActivityDetailVideoContentView) vs.inflate();
        }
        // Reset, error and link events from the video view go to layoutListener unchanged.
        videoContentView.setVideoContentListener(new VideoContentListener() {
            @Override
            public void onVideoReset() {
                layoutListener.onVideoReset();
            }

            @Override
            public void onVideoError(MediaPlayer mp, int what, int extra, String videoUrl) {
                layoutListener.onVideoError(mp, what, extra, videoUrl);
            }

            @Override
            public void onVideoLinkClick(String url, int groupId, String postId, String commentId) {
                layoutListener.onVideoLinkClick(url, groupId, postId, commentId);
            }
        });
        videoContentView.bindMedia(model.media, model.getOriginalMediaUrls(), autoplay);
        videoContentView.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the scrap card in mode 2 and makes this view its click listener; onClick then reads
     * the ScrapModel from the card's tag for onScrapClick. A single-image tap reports the card's
     * image list at position 0. When loadYoutubeId finds a video id, the player fragment is set
     * up, its container shown, the card's thumbnail hidden and its top margin set to 0; otherwise
     * the container is hidden.
     */
    private void showScrap(ActivityModel model, FragmentManager fragmentManager) {
        final ScrapModel scrapModel = model.scrap;
        ViewStub vs = (ViewStub) findViewById(R.id.vs_scrap);
        if (vs != null) {
            scrapView = (ScrapView) vs.inflate();
        }
        scrapView.setMode(2);
        scrapView.bind(model.scrap);
        scrapView.setOnClickListener(this);
        scrapView.setVisibility(View.VISIBLE);
        scrapView.setDetailImageSingleClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onImageClick(scrapView.getImageList(), 0);
            }
        });

        scrapView.setTag(scrapModel);
        if (loadYoutubeId(scrapModel)) {
            initYoutube(fragmentManager);
            youtubeContainer.setVisibility(View.VISIBLE);
            scrapView.hideThumbnail();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scrapView.getLayoutParams();
            layoutParams.topMargin = 0;
            scrapView.setLayoutParams(layoutParams);
        } else {
            youtubeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * When read info is hidden, the icon, button and count use INVISIBLE so their space is kept,
     * while the line uses GONE. The count text is set either way, so the current readCount shows
     * once the views become visible.
     */
    public void updateReadInfo(ActivityModel model) {
        boolean visible = model.isReaderViewable();
        int visibility = visible ? VISIBLE : INVISIBLE;
        notiLine.setVisibility((visibility == VISIBLE) ? VISIBLE : GONE);
        notiReadMoreIcon.setVisibility(visibility);
        notiReadMore.setVisibility(visibility);
        notiReadCountText.setVisibility(visibility);
        notiReadCountText.setText(Html.fromHtml(getContext().getString(R.string.format_notice_read_count, model.readCount)));
    }

    /**
     * The emotion grid calls this, and it passes the tapped position together with the adapter's
     * emotion at that position.
     */
    @Override
    public void onItemClick(int position) {
        if (itemClickListener != null) {
            itemClickListener.onEmotionClick(position, emotionAdapter.getItem(position));
        }
    }

    /**
     * Also reached from the like-more icon through onClick.
     */
    @Override
    public void onReloadClick() {
        if (itemClickListener != null) {
            itemClickListener.onReloadClick();
        }
    }

    /**
     * Steps the count stored in likeCountText's tag by one: 3 becomes 4 on a like and 2 on an
     * unlike. Nothing happens when refresh is false. The tag must already hold an Integer, which
     * setLikeCount writes during bindModel.
     */
    private void updateLikeCount(boolean like, boolean refresh) {
        if(refresh) {
            int likeCount = (int) likeCountText.getTag();
            likeCount = likeCount + (like ? 1 : -1);
            setLikeCount(likeCount);
        }
    }

    /**
     * Shows the emotion container only for a positive count and hides it at 0 or below. The
     * divider changes only while the more-comments row is visible, so both rows must be visible
     * for this to show it.
     */
    private void setLikeCount(int likeCount) {
        likeCountText.setTag(likeCount);
        if(likeCount > 0) {
            emotionContainer.setVisibility(View.VISIBLE);
            likeCountText.setText(String.valueOf(likeCount));
            if (moreComments.getVisibility() == View.VISIBLE) {
                moreCommentDivider.setVisibility(View.VISIBLE);
            }
        } else {
            emotionContainer.setVisibility(View.GONE);
            if(moreComments.getVisibility() == View.VISIBLE) {
                moreCommentDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hiding the row leaves the divider unchanged; showing the row sets the divider from whether
     * the emotion container is visible.
     */
    public void setBtLoadMoreVisibility(boolean visible) {
        moreComments.setVisibility(visible ? View.VISIBLE : View.GONE);
        if(visible) {
            if (emotionContainer.getVisibility() == VISIBLE) {
                moreCommentDivider.setVisibility(View.VISIBLE);
            } else {
                moreCommentDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The listener reports the tapped position with the card's full image list, and it reads the
     * scrapView field when the tap happens, not when the listener is set.
     */
    public void bindScrapImageClick() {
        if (scrapView != null) {
            scrapView.setImageClickListener(new ScrapImageClickListener() {
                @Override
                public void onScrapImageClick(ScrapView view, int imagePosition) {
                    itemClickListener.onImageClick(scrapView.getImageList(), imagePosition);
                }
            });
        }
    }

    public void setItemClickListener(ActivityDetailListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Every branch, including the EventBus posts, is skipped while itemClickListener is null.
     * Views are told apart by identity against the cached fields, and the scrap and read-info
     * branches send values taken from tags set during binding.
     */
    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            if (v == moreComments) {
                // The spinner is shown before the request starts; setCommentLoading(false)
                // restores the normal state.
                setCommentLoading(true);
                itemClickListener.onMoreCommentsClick();
            } else if (v == profileImage) {
                GroupMemberModel profile = (GroupMemberModel) v.getTag(R.id.tag_model);
                de.greenrobot.event.EventBus.getDefault().post(UIEvent.newProfilePopupEvent(profile));
            } else if (v == likeMoreIcon) {
                onReloadClick();
            } else if (v == scrapView) {
                itemClickListener.onScrapClick((ScrapModel) scrapView.getTag());
            } else if (v == notiReadMore || v == notiReadMoreIcon) {
                de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.SHOW_READ_MEMBERS, v.getTag()));
            }
        }
    }

    /**
     * Loading swaps the icon for a spinner with a rotation animation and shows the loading label;
     * false stops the animation and restores the more icon and the previous-comments label.
     */
    public void setCommentLoading(boolean loading) {
        if (loading) {
            moreCommentsIcon.setImageBitmap(null);
            moreCommentsIcon.setImageResource(R.drawable.loading_circle_s);
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.waiting_rotation);
            moreCommentsIcon.startAnimation(anim);

            moreCommentsText.setText(getContext().getResources().getString(R.string.label_for_loading));
        } else {
            moreCommentsIcon.clearAnimation();
            moreCommentsIcon.setImageBitmap(null);
            moreCommentsIcon.setImageResource(R.drawable.icon_comment_more);
            moreCommentsText.setText(getContext().getResources().getString(R.string.label_for_load_prev_comments));
        }
    }

    /**
     * Inserts the emotion at the front of the grid and raises the stored count by one; it needs a
     * prior bindModel, which creates emotionAdapter.
     */
    public void addEmotion(EmotionModel emotion) {
        emotionAdapter.insert(emotion, 0, true);
        updateLikeCount(true, true);
    }

    /**
     * Finds the emotion by id and lowers the stored count by one; going from 1 to 0 hides the
     * emotion container.
     */
    public void removeEmotion(EmotionModel emotion) {
        int i = emotionAdapter.indexOf(emotion.id);
        emotionAdapter.remove(i, true);
        updateLikeCount(false, true);
    }

    /**
     * Long clicks are attached to the post text rather than to this layout.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        contentText.setOnLongClickListener(listener);
    }

    public CharSequence getContent() {
        return contentText.getText();
    }

    /**
     * Has no effect until onInitializationSuccess stores a player. makeSilence is passed to a, and
     * a() is also called only when force is true.
     */
    public void setYoutubePlayback(boolean makeSilence, boolean force) {
        if (youtubePlayer != null) {
            youtubePlayer.a(makeSilence);

            if (force) {
                youtubePlayer.a();
            }
        }
    }

    public void setGifPlaying(boolean shouldPlay) {
        if (gifContentView != null) {
            gifContentView.setPlaying(shouldPlay);
        }
    }

    /**
     * The player is stored and the video is loaded only when the player was not restored. The
     * video id must already be set by loadYoutubeId. The existing flags are kept and
     * FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE is OR-ed in. An IllegalStateException is
     * logged instead of thrown.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        if (!wasRestored) {
            youtubePlayer = player;
            youtubePlayer.b(true);

            try {
                // cueVideo loads the video without starting playback.
                youtubePlayer.cueVideo(youtubeVideoId);
                int flags = youtubePlayer.getFullscreenControlFlags() | YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
                youtubePlayer.setFullscreenControlFlags(flags);
            } catch (IllegalStateException e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Depending on result.isUserRecoverableError(), either posts YOUTUBE_FAILED with the result or
     * shows the result text as a toast.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            de.greenrobot.event.EventBus.getDefault().post(new UIEvent(UiEventType.YOUTUBE_FAILED, result));
        } else {
            Toast.show(result.toString());
        }
    }

    /**
     * The scrap card comes first: when both views exist, the position goes only to the scrap card.
     */
    public void showImagePosition(int position) {
        if (scrapView != null) {
            scrapView.setMultiImagePosition(position);
        } else if (imageContentView != null) {
            imageContentView.setCurrentPage(position);
        }
    }

    public void pauseVideo() {
        if (videoContentView != null) {
            videoContentView.stopPlayback();
        }
    }

    /**
     * Calls togglePlayback, so the outcome depends on the video view's current state.
     */
    public void resumeVideo() {
        if (videoContentView != null) {
            videoContentView.togglePlayback();
        }
    }

    /**
     * Restarts GIF animation and, once a YouTube id has been found, repeats initYoutube so the
     * player fragment is looked up again and re-initialized.
     */
    public void resumeMedia(FragmentManager fm) {
        if (gifContentView != null) {
            gifContentView.resumeGif();
        }

        if (youtubeVideoId != null) {
            initYoutube(fm);
        }
    }

    public void pauseGif() {
        if (gifContentView != null) {
            gifContentView.stopGif();
        }
    }

    public void releaseVideo() {
        if (videoContentView != null) {
            videoContentView.resetIfVisible();
        }
    }
}
