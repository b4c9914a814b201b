/*
 * Turns a list of ActivityItem wrappers, each around an ActivityModel, into feed rows of 19 view
 * types. getItemViewType maps an activity's verb and object types to a type number, and
 * getLayoutId maps that number to a row layout. createViewHolder builds the matching holder and
 * wires the shared click listeners, and bindViewHolder hands each row's item to the holder through
 * ItemBinder.bind. Post-like rows wrap a FeedPostingItemView whose object stub is filled by one
 * content holder, or by MultiObjectHolder, which inflates several sub-holders on demand. Clicks
 * and emotion choices go out as UIEvents on the default EventBus, and the static pagePositions map
 * keeps pager pages per activity id until the data set changes.
 */
package com.kakao.group.ui.adapter;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.manager.DeviceInfo;
import com.kakao.group.io.api.map.MapUrlBuilder;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.event.data.ActivityDetailParams;
import com.kakao.group.io.event.data.StringPair;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.ActivityObjectTypes;
import com.kakao.group.model.AlbumModel;
import com.kakao.group.model.CalendarEventModel;
import com.kakao.group.model.ContentType;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.GroupPublicizingModel;
import com.kakao.group.model.MediaModel;
import com.kakao.group.model.MediaType;
import com.kakao.group.model.MusicModel;
import com.kakao.group.model.PollModel;
import com.kakao.group.model.ScrapModel;
import com.kakao.group.ui.layout.EmotionPopup;
import com.kakao.group.ui.view.AlbumListItemFrameView;
import com.kakao.group.ui.view.FeedPostingItemView;
import com.kakao.group.ui.view.FeedScrapView;
import com.kakao.group.ui.widget.CalendarStampView;
import com.kakao.group.ui.widget.GroupCoverImageView;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.DateUtil;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.ImageUtils;
import com.kakao.group.util.IntentUtils;
import com.kakao.group.util.SpanUtils;
import com.kakao.group.util.StringUtils;
import com.kakao.group.util.ViewUtils;
import com.kakao.group.util.log.Logger;


import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ActivityFeedAdapter extends FilterableListAdapter {

    /**
     * Maps an activity id to the page last selected in its multi-photo pager. PhotoMultiHolder's
     * page listener writes it and PhotoMultiHolder.bind reads it to restore the page. Because it
     * is static, every adapter instance shares it, and any notifyDataSetChanged on any instance
     * empties it, so every pager then restarts at page 0.
     */
    private static final Map<String, Integer> pagePositions = new HashMap<String, Integer>();
    /**
     * Search terms to highlight. bindViewHolder passes this array to every holder. PostItemHolder
     * and MultiObjectHolder also read the field directly for the posting header, so both routes
     * see the same array.
     */
    public String[] highlightWords;
    /**
     * The Context given to the constructor. Holders that need a context at build time
     * (UndefinedHolder, MergeHolder) receive this one, and it is the context passed to every bind
     * call.
     */
    private final Context viewContext;
    private final boolean clickable;
    private final int groupId;
    /**
     * A single content listener, created with a reference to this adapter, is shared by every
     * row's content, comment and merged-child views.
     */
    private final View.OnClickListener contentClickListener = ItemClickListener.create(this);
    /**
     * The emotion, profile, undefined and publicize listeners are shared singletons, so they keep
     * no per-row state. Each reads what it needs from the clicked view.
     */
    private final EmotionPopup.EmotionSelectListener emotionSelectListener = EmotionSelectSingleton.getInstance();
    private final View.OnClickListener profileClickListener = ProfileClickSingleton.getInstance();
    private final View.OnClickListener undefinedClickListener = UndefinedClickSingleton.getInstance();
    private final View.OnClickListener publicizeClickListener = PublicizeClickSingleton.getInstance();
    /**
     * The popup opens only when the adapter was built with clickable false. The clicked view must
     * carry its ActivityModel under R.id.tag_model; CommonActivityHolder.bind sets that tag on its
     * emotion view.
     */
    private final View.OnClickListener emotionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!clickable) {
                AnalyticsManager.trackEvent(ResourceKeys.FEED_CATEGORY, ResourceKeys.FEED_EMOTION_CLICK);

                // This cast fails if the view has no ActivityModel tag, and the read of
                // activityModel.id throws if the tag is absent.
                ActivityModel activityModel = (ActivityModel) v.getTag(R.id.tag_model);
                // The popup is built once on first use and then reused for every row. Its select
                // listener and dismiss listener are attached only at that time.
                if (emotionPopup == null) {
                    // Uses the context field inherited from the base adapter, not viewContext.
                    emotionPopup = new EmotionPopup(context, 0);
                    emotionPopup.emotionSelectListener = emotionSelectListener;
                    emotionPopup.setOnDismissListener(EmotionPopupDismissSingleton.getInstance());
                }
                // Marks the activity's current emotion in the popup, or passes null when the user
                // has not chosen one, before the popup is shown.
                emotionPopup.select(activityModel.id, activityModel.myEmotion != null ? activityModel.myEmotion.emotion : null);

                // Drops the popup below the clicked view, shifted down by a dimension resource and
                // not shifted sideways.
                int yOffset = context.getResources().getDimensionPixelSize(R.dimen.emotion_popup_list_y);
                emotionPopup.showAsDropDown(v, 0, yOffset);
            }
        }
    };
    /**
     * Handed to every content holder so that media taps reach the adapter. The wrapper class is
     * given this adapter when it is created.
     */
    MediaClickListener mediaListener = new MediaClickAdapterListener(this);
    private EmotionPopup emotionPopup;
    /**
     * Weak references to the single-photo image views and video preview images, added as those
     * holders are created in createViewHolder and in MultiObjectHolder. Entries are only ever
     * added in this file. The weak references do not keep recycled views alive.
     */
    public ArrayList<WeakReference<ImageView>> imageViews = new ArrayList<WeakReference<ImageView>>();
    /**
     * The width given to media holders, set once in the constructor. Example: a 1080 px display
     * with a 48 px side margin gives 1080 - 2 × 48 = 984 px.
     */
    private int mediaWidth;

    public ActivityFeedAdapter(Context context, int groupId, boolean clickable) {
        super(context);
        this.viewContext = context;
        this.groupId = groupId;
        this.clickable = clickable;

        // Reads the margin from the application's resources, not from the passed context, and
        // subtracts it on both sides.
        int sidePadding = GlobalApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.feed_activity_side_margin);
        mediaWidth = DeviceInfo.getInstance().getDisplayWidth() - sidePadding * 2;
    }

    @Override
    public final Object createViewHolder(View convertView, Object layoutResourceOrData, int position) {
        Object holder = null;
        int viewType = getItemViewType(position);

        switch (viewType) {
            // Type 0 is what getItemViewType returns for verbs it does not map, so JoinHolder
            // serves all of those rows, not only join events.
            case 0: // news
                holder = new JoinHolder(convertView, groupId);
                ((JoinHolder) holder).profileImage.setOnClickListener(profileClickListener);
                break;
            // Join and birth rows share CommonActivityHolder. Its content and comment views use
            // the content listener and its emotion view uses the emotion popup.
            case 1: // JOIN
            case 6: // BE_BORN
                holder = new CommonActivityHolder(convertView);
                ((CommonActivityHolder) holder).contentView.setOnClickListener(contentClickListener);
                ((CommonActivityHolder) holder).profileImage.setOnClickListener(profileClickListener);
                ((CommonActivityHolder) holder).commentView.setOnClickListener(contentClickListener);
                ((CommonActivityHolder) holder).emotionView.setOnClickListener(emotionClickListener);
                break;
            case 2: // single photo
            case 3: // multi photo
            case 4: // scrap
            case 7: // poll
            case 8: // video
            case 9: // calendar
            case 10: // file
            case 14: // music
            case 16: // location
            case 17: // payment
            case 18: // audio
                // Every post-like type uses the same post layout. Each content-holder constructor
                // inflates the posting view's object stub at once, so a row gets exactly one
                // content holder for its lifetime.
                PostItemHolder mediaHolder = new PostItemHolder(convertView);
                holder = mediaHolder;
                switch (viewType) {
                    case 2:
                        // Both photo holders and the video holder get mediaWidth, which sets the
                        // width their images are sized to.
                        mediaHolder.contentHolder = new PhotoSingleHolder(mediaHolder.postItemView.getObjectViewStub(), mediaListener, mediaWidth);
                        // Single-photo image views and video preview images are the ones recorded
                        // in imageViews. Multi-photo rows are not recorded.
                        imageViews.add(new WeakReference<ImageView>(((PhotoSingleHolder)mediaHolder.contentHolder).imageView));
                        break;
                    case 3:
                        mediaHolder.contentHolder = new PhotoMultiHolder(mediaHolder.postItemView.getObjectViewStub(), mediaListener, mediaWidth);
                        break;
                    case 4:
                        mediaHolder.contentHolder = new ScrapHolder(mediaHolder.postItemView.getObjectViewStub(), mediaListener);
                        break;
                    case 7:
                        mediaHolder.contentHolder = new PollHolder(mediaHolder.postItemView.getObjectViewStub(), mediaListener);
                        break;
                    case 8:
                        mediaHolder.contentHolder = new VideoHolder(mediaHolder.postItemView.getObjectViewStub(), mediaListener, mediaWidth);
                        imageViews.add(new WeakReference<ImageView>(((VideoHolder) mediaHolder.contentHolder).previewImage));
                        break;
                    case 9:
                        mediaHolder.contentHolder = new CalendarHolder(mediaHolder.postItemView.getObjectViewStub(), mediaListener);
                        break;
                    case 10:
                        mediaHolder.contentHolder = new FileHolder(mediaHolder.postItemView.getObjectViewStub(), mediaListener);
                        break;
                    case 14:
                        mediaHolder.contentHolder = new MusicHolder(mediaHolder.postItemView.getObjectViewStub(), mediaListener);
                        break;
                    case 16:
                        mediaHolder.contentHolder = new LocationHolder(mediaHolder.postItemView.getObjectViewStub(), mediaListener);
                        break;
                    case 17:
                        mediaHolder.contentHolder = new PaymentHolder(mediaHolder.postItemView.getObjectViewStub(), mediaListener);
                        break;
                    case 18:
                        mediaHolder.contentHolder = new AudioHolder(mediaHolder.postItemView.getObjectViewStub(), mediaListener);
                        break;
                    // Cannot be reached, because the outer case labels list only the types handled
                    // above.
                    default:
                        break;
                }

                // The posting header's content, emotion and profile listeners are wired once, when
                // the holder is created, not at each bind.
                if (mediaHolder.postItemView != null) {
                    setItemListeners(mediaHolder.postItemView);
                }
                break;
            case 5: // UNDEFINED
                // UndefinedHolder casts convertView itself to FeedPostingItemView, unlike the
                // other holders, which look it up by id.
                UndefinedHolder undefinedHolder = new UndefinedHolder(viewContext, convertView);
                holder = undefinedHolder;

                setItemListeners(undefinedHolder.postItemView);
                // Tapping the unsupported-content box calls the undefined listener, whose static
                // handler below posts GOTO_MARKET.
                undefinedHolder.undefinedView.setOnClickListener(undefinedClickListener);
                break;
            case 11: { // PUBLICIZE
                holder = new PublicizeHolder(convertView);

                PublicizeHolder publicizeHolder = (PublicizeHolder) holder;
                setItemListeners(publicizeHolder.postItemView);
                // Only the active-group box gets the publicize listener. PublicizeHolder.bind
                // stores the target link as that view's tag.
                publicizeHolder.activeGroup.setOnClickListener(publicizeClickListener);
            } break;
            case 12: { // MERGE
                // The merge holder gets its listeners after construction. addItems reads them when
                // it inflates child rows, so both must be set before the first bind.
                holder = new MergeHolder(viewContext, convertView);
                ((MergeHolder) holder).itemClickListener = contentClickListener;
                ((MergeHolder) holder).profileClickListener = profileClickListener;
            } break;
            case 13: { // MULTI
                holder = new MultiObjectHolder(convertView);
                setItemListeners(((MultiObjectHolder) holder).postItemView);
            } break;
            // Album rows, from POST or CREATE_ALBUM verbs, reuse the post layout and fill its stub
            // with the album block.
            case 15: { // ALBUM
                AlbumHolder albumHolder = new AlbumHolder(convertView);
                holder = albumHolder;
                setItemListeners(albumHolder.postItemView);
            } break;
            default:
                break;
        }

        return holder;
    }

    @Override
    protected final void bindViewHolder(int position, Object itemData, Object initView) {
        // Every holder class here implements ItemBinder, so the cast works for every type
        // createViewHolder handles. A null holder from the default case would throw here.
        ActivityItem activityItem = (ActivityItem) itemData;
        ((ItemBinder) initView).bind(viewContext, activityItem, highlightWords);
    }

    @Override
    public int getItemViewType(int position) {
        ActivityItem item = (ActivityItem) getItem(position);
        ActivityObjectTypes types = item.activity.objectType;
        // A missing objectType is replaced with an empty set, so the isOnly calls and types.size()
        // never see null. That also means type 13 is only returned when objectType is present.
        if (types == null) types = ActivityObjectTypes.empty();

        switch (item.activity.getVerbEnum()) {
            case POST: {
                if (types.isOnly(ContentType.CALENDAR)) return 9;
                if (types.isOnly(ContentType.POLL)) return 7;
                if (types.isOnly(ContentType.SCRAP)) return 4;
                if (types.isOnly(ContentType.VIDEO)) return 8;
                if (types.isOnly(ContentType.FILE)) return 10;
                if (types.isOnly(ContentType.LOCATION)) return 16;
                if (types.isOnly(ContentType.IMAGE)) {
                    List<MediaModel> medias = item.activity.media.getImages();
                    // Example: three images give 3, a multi-photo pager. One image, or an empty or
                    // missing list, gives 2.
                    return CollectionUtils.isEmpty(medias) || medias.size() < 2 ? 2 : 3;
                }
                if (types.isOnly(ContentType.KAKAO_MUSIC)) return 14;
                if (types.isOnly(ContentType.ALBUM)) return 15;
                if (types.isOnly(ContentType.PAYMENT)) return 17;
                if (types.isOnly(ContentType.AUDIO)) return 18;
                if (types.isOnly(ContentType.UNDEFINED)) return 5;
                // A post whose single object type matches none of the checks above is shown as
                // type 2.
                return types.types.size() > 1 ? 13 : 2;
            }
            case PUBLICIZE: {
                if (types.isOnly(ContentType.PUBLICIZED_GROUP)) return 11;
                break;
            }
            case JOIN: {
                return 1;
            }
            case MERGE: {
                return 12;
            }
            case BE_BORN: {
                return 6;
            }
            case CREATE_ALBUM: {
                if (types.isOnly(ContentType.ALBUM)) {
                    return 15;
                }
                break;
            }
            default:
                break;
        }

        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Types run from 0 to 18, so the count must stay one more than the largest value
        // getItemViewType returns. Adding a type means raising this number.
        return 19;
    }

    @Override
    public final int getLayoutId(int viewType) {
        switch (viewType) {
            case 0:
                return R.layout.view_group_activity_news_item;
            case 1:
                return R.layout.view_group_activity_news_join_item;
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                return R.layout.view_group_activity_post_item;
            case 6:
                return R.layout.view_group_activity_news_birth_item;
            case 12:
                return R.layout.view_group_activity_merge;
            default:
                return R.layout.view_group_activity_news_item;
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Walks every item in order and returns the first whose activity id equals activityId, or null
     * when none matches. Items with a null activity are skipped, but a null activityId throws on
     * the first item checked. The loop variable is reset to null after each miss, so a search that
     * finds nothing returns null rather than the last item.
     */
    public final ActivityItem findItemByActivityId(String activityId) {
        ActivityItem activityItem = null;
        for (int i = 0; i < getCount(); ++i) {
            activityItem = (ActivityItem) getItem(i);
            if (activityItem.activity != null && activityId.equals(activityItem.activity.id)) {
                break;
            }
            activityItem = null;
        }
        return activityItem;
    }

    /**
     * Wires the content, emotion and profile listeners on a posting header. Called once per holder
     * from createViewHolder.
     */
    private void setItemListeners(FeedPostingItemView itemView) {
        itemView.setContentClickListener(contentClickListener);
        itemView.setEmotionClickListener(emotionClickListener);
        itemView.setProfileClickListener(profileClickListener);
    }

    /**
     * Passes index -1 when loading further pages and index 0 for new items, and leaves the meaning
     * of each index to the base class's insert.
     */
    public final void updateItem(ActivityItem model, boolean pagination) {
        if (pagination) {
            insert(-1, model);
        } else {
            insert(0, model);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The base notification runs first, then every saved pager page is forgotten, for all
        // adapter instances at once, because the map is static.
        super.notifyDataSetChanged();
        pagePositions.clear();
    }

    /**
     * Posts ACTIVITY_LIST_SELECT_ACTIVITY with the given parameters. This class does no other work
     * when an activity is selected.
     */
    public static void selectActivity(ActivityDetailParams detailParams) {
        EventBus.getDefault().post(UIEvent.newEvent(UiEventType.ACTIVITY_LIST_SELECT_ACTIVITY, detailParams));
    }

    /**
     * Bundles the activity id and chosen emotion into a StringPair for the
     * ACTIVITY_LIST_EMOTION_SELECTED event.
     */
    static void onEmotionSelected(String activityId, String emotion) {
        EventBus.getDefault().post(UIEvent.newEvent(UiEventType.ACTIVITY_LIST_EMOTION_SELECTED,
                new StringPair(activityId, emotion)));
    }

    /**
     * Logs the click, then posts a profile popup event for the actor of the ActivityModel tagged
     * on the view. A view without that tag throws here.
     */
    static void onProfileClick(View view) {
        AnalyticsManager.trackEvent(ResourceKeys.FEED_CATEGORY, ResourceKeys.FEED_PROFILE_CLICK);
        EventBus.getDefault().post(UIEvent.newProfilePopupEvent(((ActivityModel) view.getTag(R.id.tag_model)).actor));
    }

    static void onUndefinedClick() {
        EventBus.getDefault().post(UIEvent.newEvent(UiEventType.GOTO_MARKET));
    }

    /**
     * The view's tag is the publicized group's button link, set by PublicizeHolder.bind, and it is
     * posted as the URL to navigate to.
     */
    static void onPublicizeClick(View view) {
        EventBus.getDefault().post(UIEvent.newEvent(UiEventType.NAVIGATE_URL, view.getTag()));
    }

    // nothing to do when the emotion popup is dismissed
    static void onEmotionPopupDismiss() {}

    /**
     * Implemented by the content holders so that MultiObjectHolder can hide any sub-holder the
     * current post does not use.
     */
    interface Visibilitable {
        void setVisible(boolean visible);
    }

    interface MediaClickListener {
        /**
         * playVideo is true only for the pager's video-play callback. Every other media tap passes
         * false.
         */
        void onMediaClick(String activityId, ContentType type, int position, boolean playVideo);
    }

    /**
     * Shows the text, time and an icon for rows of type 0. The profile image is visible only for
     * JOIN or LEAVE verbs, and the group icon is visible for the rest.
     */
    private static class JoinHolder implements ActivityFeedAdapter.ItemBinder<ActivityItem> {
        int groupId;
        TextView messageText;
        ImageView profileImage;
        ImageView groupIcon;
        TextView datetimeText;

        /**
         * The group id is used at bind time to look up the group's icon in GroupCache.
         */
        JoinHolder(View convertView, int groupId) {
            this.groupId = groupId;
            messageText = (TextView) convertView.findViewById(R.id.tv_text);
            profileImage = (ImageView) convertView.findViewById(R.id.iv_profile);
            groupIcon = (ImageView) convertView.findViewById(R.id.iv_news_icon);
            datetimeText = (TextView) convertView.findViewById(R.id.tv_datetime);
        }

        @Override
        public final void bind(Context context, ActivityItem activityItem, String[] highlightWords) {
            messageText.setText(activityItem.contentText);
            datetimeText.setText(activityItem.activity.getCreatedAtDisplayString(false));

            boolean isProfile =
                    (activityItem.activity.getVerbEnum() == ActivityModel.Verb.JOIN || activityItem.activity.getVerbEnum() == ActivityModel.Verb.LEAVE);

            groupIcon.setVisibility(isProfile ? View.INVISIBLE : View.VISIBLE);
            profileImage.setVisibility(isProfile ? View.VISIBLE : View.INVISIBLE);
            profileImage.setTag(R.id.tag_model, activityItem.activity);
            // Recycled rows may come from a LEAVE row, so clickability is reset on every bind.
            // Only the LEAVE branch below turns it back on.
            profileImage.setClickable(false);

            switch (activityItem.activity.getVerbEnum()) {
                case MAKE:
                    // Loads the group's icon thumbnail, or the default group icon when the group
                    // is not in the cache. The default branch below does the same.
                    GroupModel groupModel = GroupCache.getInstance().getGroup(groupId);
                    ImageLoader.loadProfileWithDefault(groupModel != null ? groupModel.iconThumbnailUrl : null, groupIcon, R.drawable.app_icon_group);
                    break;

                case LEAVE:
                    // The actor's thumbnail is loaded and the image made clickable only when there
                    // is an actor. Otherwise the image stays unclickable and keeps whatever it
                    // showed before.
                    if (activityItem.activity.actor != null) {
                        ImageLoader.loadProfile(activityItem.activity.actor.getAppropriateThumbnailUrl(), profileImage);
                        profileImage.setClickable(true);
                    }
                    break;

                default:
                    groupModel = GroupCache.getInstance().getGroup(groupId);
                    ImageLoader.loadProfileWithDefault(groupModel != null ? groupModel.iconThumbnailUrl : null, groupIcon, R.drawable.app_icon_group);
                    break;
            }
        }
    }

    /**
     * The single contract every holder implements. highlightWords is the adapter's current array
     * and may be null.
     */
    interface ItemBinder<T extends ActivityFeedAdapter.ActivityItem> {
        void bind(Context context, T t, String[] highlightWords);
    }

    /**
     * Wraps an ActivityModel with display strings computed ahead of time, plus per-row UI state:
     * expanded and mergeVisibleCount for merge rows. Since the adapter keeps the wrapper, that
     * state survives view recycling.
     */
    public static class ActivityItem {
        public String commentCountText;
        public String emotionCountText;
        public ActivityModel activity;
        public CharSequence createdAtText;
        CharSequence contentText;
        boolean expanded = false;
        int mergeVisibleCount = 0;

        public ActivityItem(ActivityModel activityModel) {
            this.activity = activityModel;

            // For MERGE activities only contentText is built. The count texts and createdAtText
            // stay null, since the merge holder does not read them.
            if (activityModel.getVerbEnum() == ActivityModel.Verb.MERGE) {
                contentText = SpanUtils.buildText(activityModel.content);
            } else {
                setActivity(activityModel);
            }
        }

        /**
         * Replaces the model and recomputes the counts and time text. For BE_BORN the time text
         * gains a divider and a description. For every verb except POST, contentText is rebuilt
         * from the content. For POST it is left unchanged, which on first construction means null.
         */
        public final void setActivity(ActivityModel activityModel) {
            this.activity = activityModel;
            updateCounts();
            createdAtText = activityModel.getCreatedAtDisplayString(false);

            if (activityModel.getVerbEnum() == ActivityModel.Verb.BE_BORN) {
                String desc = GlobalApplication.getInstance().getString(R.string.label_for_desc_birth);
                String spacedDivider = "<font color=\"#dddddd\">  |  </font>";
                // Joins the time text, the HTML divider and the description into one string and
                // parses it into styled text. The description is inserted into the HTML as is.
                createdAtText  = Html.fromHtml(createdAtText + spacedDivider + desc);
            }

            if (activityModel.getVerbEnum() != ActivityModel.Verb.POST) {
                contentText = SpanUtils.buildText(activityModel.content);
            }
        }

        /**
         * Uses the default locale's grouping, so 12345 comments shows as "12,345" in an English
         * locale. A count of zero or less shows the plain comment or emotion label instead of a
         * number.
         */
        public final void updateCounts() {
            Resources resources = GlobalApplication.getInstance().getResources();

            commentCountText = activity.commentCount > 0 ?
                    String.format("%,d", activity.commentCount) : resources.getString(R.string.label_text_comment);
            emotionCountText = activity.emotionCount > 0 ?
                    String.format("%,d", activity.emotionCount) : resources.getString(R.string.label_text_emotion);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ActivityItem that = (ActivityItem) o;

            // Equality, like hashCode, rests only on the wrapped activity, so two wrappers around
            // equal models are equal whatever their display state. Two null activities are also
            // equal.
            return !(activity != null ? !activity.equals(that.activity) : that.activity != null);

        }

        @Override
        public int hashCode() {
            return activity != null ? activity.hashCode() : 0;
        }
    }

    /**
     * Non-static so that it can read the adapter's highlightWords. Renders the posting header
     * itself and hands the object area to contentHolder, which createViewHolder sets for every
     * type that builds this holder.
     */
    private class PostItemHolder implements ActivityFeedAdapter.ItemBinder<ActivityItem> {
        FeedPostingItemView postItemView;
        ItemBinder<ActivityItem> contentHolder;

        public PostItemHolder(View convertView) {
            postItemView = (FeedPostingItemView) convertView.findViewById(R.id.vg_feed_post_item);
            // Caps the post body at 10 lines in the feed.
            postItemView.setTextMaxLines(10);
        }

        @Override
        public void bind(Context context, ActivityItem activityItem, String[] highlightWords) {
            // Reads the adapter field for the header, while the content holder gets the parameter.
            // bindViewHolder passes that same field, so both see one array.
            postItemView.bindModel(activityItem, ActivityFeedAdapter.this.highlightWords);

            // delegate binding to inner concrete viewHolder
            contentHolder.bind(context, activityItem, highlightWords);
        }
    }

    /**
     * Serves posts with more than one object type. Each sub-holder is created the first time a
     * post needs it, from a stub inside a shared container. Each bind shows and binds the
     * sub-holders the post uses and collects the others in holders, which are hidden at the end.
     * Sub-holders stay attached to the row for reuse.
     */
    private class MultiObjectHolder implements ActivityFeedAdapter.ItemBinder<ActivityItem> {
        FeedPostingItemView postItemView;
        /**
         * A scratch list that lives only within one bind call. It is filled with sub-holders to
         * hide and emptied at the end of bind.
         */
        ArrayList<Visibilitable> holders;
        LinearLayout mediaContainer;
        MusicHolder musicHolder;
        ScrapHolder scrapHolder;
        CalendarHolder calendarHolder;
        PollHolder pollHolder;
        FileHolder fileHolder;
        LocationHolder locationHolder;
        PaymentHolder paymentHolder;
        AudioHolder audioHolder;
        VideoHolder videoHolder;
        PhotoSingleHolder photoSingleHolder;
        PhotoMultiHolder photoMultiHolder;

        public MultiObjectHolder(View convertView) {
            postItemView = (FeedPostingItemView) convertView.findViewById(R.id.vg_feed_post_item);
            holders = new ArrayList<Visibilitable>();
        }

        @Override
        public void bind(Context context, ActivityItem activityItem, String[] highlightWords) {
            // A ViewStub detaches from its parent once inflated. A stub that still has a parent
            // means this row is being bound for the first time, so the container is inflated.
            // After that it is found by the id the inflated view carries.
            if (postItemView.getObjectViewStub().getParent() != null) {
                mediaContainer = (LinearLayout) postItemView.inflateMediaStub(R.layout.include_activity_multi_object);
            } else {
                mediaContainer = (LinearLayout) postItemView.findViewById(R.id.v_media_inflated);
            }

            postItemView.bindModel(activityItem, ActivityFeedAdapter.this.highlightWords);

            // Not null-checked here. getItemViewType returns 13 only when objectType is present,
            // so every row reaching this holder has one.
            ActivityObjectTypes types = activityItem.activity.objectType;
            List<MediaModel> mediaModels = activityItem.activity.media.getTotalMedias();
            // Without media, the three media sub-holders are queued for hiding. Any that were
            // never created are null entries, which the final loop skips.
            if (CollectionUtils.isEmpty(mediaModels)) {
                holders.add(videoHolder);
                holders.add(photoSingleHolder);
                holders.add(photoMultiHolder);
            } else {
                // One medium shows the video holder if the post has VIDEO, otherwise the
                // single-photo holder if it has IMAGE. Two or more media always use the pager.
                // Example: two images and a video give the pager, whose header flag is set by the
                // pager's own bind.
                if (mediaModels.size() == 1) {
                    if (types.has(ContentType.VIDEO)) {
                        if (videoHolder == null) {
                            ViewStub videoStub = (ViewStub) mediaContainer.findViewById(R.id.vs_single_video);
                            videoHolder = new VideoHolder(videoStub, mediaListener, mediaWidth);
                            // Video previews created here are recorded in imageViews, as are those
                            // created by createViewHolder.
                            imageViews.add(new WeakReference<ImageView>(videoHolder.previewImage));
                        }
                        videoHolder.bind(context, activityItem, highlightWords);
                        videoHolder.setVisible(true);

                        holders.add(photoSingleHolder);
                        holders.add(photoMultiHolder);
                    } else if (types.has(ContentType.IMAGE)) {
                        if (photoSingleHolder == null) {
                            ViewStub photoStub = (ViewStub) mediaContainer.findViewById(R.id.vs_single_image);
                            photoSingleHolder = new PhotoSingleHolder(photoStub, mediaListener, mediaWidth);
                            imageViews.add(new WeakReference<ImageView>(photoSingleHolder.imageView));
                        }
                        photoSingleHolder.bind(context, activityItem, highlightWords);
                        photoSingleHolder.setVisible(true);

                        // Whichever media view is shown, the other two are queued so that a
                        // recycled row does not keep the previous post's media.
                        holders.add(videoHolder);
                        holders.add(photoMultiHolder);
                    }
                } else {
                    if (photoMultiHolder == null) {
                        ViewStub photosStub = (ViewStub) mediaContainer.findViewById(R.id.vs_multi_media);
                        photoMultiHolder = new PhotoMultiHolder(photosStub, mediaListener, mediaWidth);
                    }
                    photoMultiHolder.bind(context, activityItem, highlightWords);
                    photoMultiHolder.setVisible(true);

                    holders.add(videoHolder);
                    holders.add(photoSingleHolder);
                }
            }


            // The same pattern repeats for each optional type: create the sub-holder from its stub
            // on first need, then bind it and show it; otherwise queue it for hiding. The order of
            // these blocks does not affect the result, because hiding happens only after all of
            // them.
            if (types.has(ContentType.KAKAO_MUSIC)) {
                if (musicHolder == null) {
                    ViewStub musicStub = (ViewStub) mediaContainer.findViewById(R.id.vs_music);
                    musicHolder = new MusicHolder(musicStub, mediaListener);
                }
                musicHolder.bind(context, activityItem, highlightWords);
                musicHolder.setVisible(true);
            } else {
                holders.add(musicHolder);
            }

            if (types.has(ContentType.POLL)) {
                if (pollHolder == null) {
                    ViewStub pollStub = (ViewStub) mediaContainer.findViewById(R.id.vs_poll);
                    pollHolder = new PollHolder(pollStub, mediaListener);
                }
                pollHolder.bind(context, activityItem, highlightWords);
                pollHolder.setVisible(true);
            } else {
                holders.add(pollHolder);
            }

            if (types.has(ContentType.PAYMENT)) {
                if (paymentHolder == null) {
                    ViewStub paymentStub = (ViewStub) mediaContainer.findViewById(R.id.vs_payment);
                    paymentHolder = new PaymentHolder(paymentStub, mediaListener);
                }
                paymentHolder.bind(context, activityItem, highlightWords);
                paymentHolder.setVisible(true);
            } else {
                holders.add(paymentHolder);
            }

            if (types.has(ContentType.SCRAP)) {
                if (scrapHolder == null) {
                    ViewStub scrapStub = (ViewStub) mediaContainer.findViewById(R.id.vs_scrap);
                    scrapHolder = new ScrapHolder(scrapStub, mediaListener);
                }
                scrapHolder.bind(context, activityItem, highlightWords);
                scrapHolder.setVisible(true);
            } else {
                holders.add(scrapHolder);
            }

            if (types.has(ContentType.CALENDAR)) {
                if (calendarHolder == null) {
                    ViewStub calStub = (ViewStub) mediaContainer.findViewById(R.id.vs_calendar);
                    calendarHolder = new CalendarHolder(calStub, mediaListener);
                }
                calendarHolder.bind(context, activityItem, highlightWords);
                calendarHolder.setVisible(true);
            } else {
                holders.add(calendarHolder);
            }

            if (types.has(ContentType.LOCATION)) {
                if (locationHolder == null) {
                    ViewStub locationStub = (ViewStub) mediaContainer.findViewById(R.id.vs_location);
                    locationHolder = new LocationHolder(locationStub, mediaListener);
                }
                locationHolder.bind(context, activityItem, highlightWords);
                locationHolder.setVisible(true);
            } else {
                holders.add(locationHolder);
            }

            if (types.has(ContentType.FILE)) {
                if (fileHolder == null) {
                    ViewStub fileStub = (ViewStub) mediaContainer.findViewById(R.id.vs_file);
                    fileHolder = new FileHolder(fileStub, mediaListener);
                }
                fileHolder.bind(context, activityItem, highlightWords);
                fileHolder.setVisible(true);
            } else {
                holders.add(fileHolder);
            }

            if (types.has(ContentType.AUDIO)) {
                if (audioHolder == null) {
                    ViewStub audioStub = (ViewStub) mediaContainer.findViewById(R.id.vs_audio);
                    audioHolder = new AudioHolder(audioStub, mediaListener);
                }
                audioHolder.bind(context, activityItem, highlightWords);
                audioHolder.setVisible(true);
            } else {
                holders.add(audioHolder);
            }

            // Sub-holders never created are still null and are skipped. The others are hidden, so
            // only sub-holders bound in this call stay visible.
            for (Visibilitable visibilitable : holders) {
                if (visibilitable != null) {
                    visibilitable.setVisible(false);
                }
            }
            // Emptied so that the next bind starts from an empty list, since the list belongs to
            // the holder and outlives the call.
            holders.clear();
        }
    }

    /**
     * Shows a post that promotes another group. The promotion block is inflated into the posting
     * stub once, in the constructor. bind switches between an active card, with cover, name,
     * description and join button, and an inactive message when the group is gone.
     */
    private static class PublicizeHolder implements ItemBinder<ActivityItem> {

        public final FeedPostingItemView postItemView;
        public final ViewGroup publicizeView;
        public final ViewGroup activeGroup;
        public final ViewGroup inactiveGroup;
        public final GroupCoverImageView coverView;
        public final TextView nameText;
        public final TextView descriptionText;
        public final TextView joinMessageText;
        public final Button joinButton;
        public final View bottomMargin;

        public PublicizeHolder(View convertView) {
            postItemView = (FeedPostingItemView) convertView.findViewById(R.id.vg_feed_post_item);
            // Applies the sub-title text color to the posting text for this row type. The color is
            // set once, at holder creation.
            postItemView.setTextColor(convertView.getResources().getColor(R.color.text_sub_title));

            publicizeView = (ViewGroup) postItemView.inflateMediaStub(R.layout.view_group_acitivty_publicize_item);

            activeGroup = (ViewGroup) publicizeView.findViewById(R.id.vg_active_group);
            inactiveGroup = (ViewGroup) publicizeView.findViewById(R.id.vg_inactive_group);

            coverView = (GroupCoverImageView) activeGroup.findViewById(R.id.iv_group_cover);
            nameText = (TextView) activeGroup.findViewById(R.id.tv_group_name);
            descriptionText = (TextView) activeGroup.findViewById(R.id.tv_group_description);
            joinMessageText = (TextView) activeGroup.findViewById(R.id.tv_join_message);
            joinButton = (Button) activeGroup.findViewById(R.id.btn_join);
            bottomMargin = activeGroup.findViewById(R.id.v_extra_bottom_margin);
        }

        @Override
        public final void bind(Context context, ActivityItem activityItem, String[] highlightWords) {
            // Header binding ignores highlightWords for this type.
            postItemView.bindModel(activityItem, null);

            GroupPublicizingModel publicizingModel = activityItem.activity.publicizedGroup;
            // A missing promotion model and a removed group are treated alike: the card is hidden
            // and the posting text shows the deleted message. getDeletedMessage receives the model
            // even when it is null.
            if (publicizingModel == null || publicizingModel.removedGroup) {
                activeGroup.setVisibility(View.GONE);
                inactiveGroup.setVisibility(View.VISIBLE);

                CharSequence message = GroupPublicizingModel.getDeletedMessage(publicizingModel, context);
                postItemView.setText(message);

                // The extra bottom space is 0 for the inactive state and 30 dp for the active
                // card.
                bottomMargin.setMinimumHeight(0);
            } else {
                activeGroup.setVisibility(View.VISIBLE);
                inactiveGroup.setVisibility(View.GONE);
                // In the active state the card replaces the post body, so the posting's own text
                // view is hidden.
                postItemView.contentText.setVisibility(View.GONE);

                coverView.setImageUrl(publicizingModel.group.getAppropriateIconUrl());
                nameText.setText(publicizingModel.group.name);
                descriptionText.setText(context.getString(R.string.label_for_publicized_group_description,
                        publicizingModel.group.host.getName(), publicizingModel.group.memberCount));
                joinMessageText.setText(publicizingModel.buttonDescription);
                joinButton.setText(publicizingModel.buttonLabel);

                // Read back by onPublicizeClick as the URL to navigate to when the active card is
                // tapped.
                activeGroup.setTag(publicizingModel.buttonLink);

                bottomMargin.setMinimumHeight(DisplayUtils.dpToPx(30.0f));
            }
        }
    }

    /**
     * Shows a merged activity's summary and, when expanded, its child activities, added five at a
     * time. The container's tag holds the ActivityItem currently bound. The expanded flag and
     * number of shown children live on that item, so they survive recycling. The click listeners
     * must be set before the first bind.
     */
    static class MergeHolder implements ItemBinder<ActivityItem> {
        TextView contentView;
        ImageView expandIcon;
        ViewGroup container;
        View moreButton;
        View.OnClickListener itemClickListener;
        View.OnClickListener profileClickListener;

        public MergeHolder(Context context, View convertView) {
            contentView = (TextView) convertView.findViewById(R.id.tv_merge_content);
            expandIcon = (ImageView) convertView.findViewById(R.id.iv_merge_expand);
            // Enlarges the expand icon's touch area by 24 on each side, in the units
            // ViewUtils.expandTouchArea uses.
            ViewUtils.expandTouchArea(expandIcon, new Rect(24, 24, 24, 24));
            moreButton = convertView.findViewById(R.id.vg_merge_more);
            container = (ViewGroup) convertView.findViewById(R.id.vg_container);

            // Tapping the summary and tapping the more button each get a listener built around
            // this holder; the more button's also gets the context.
            convertView.findViewById(R.id.vg_merge_summary).setOnClickListener( MergeToggleListener.create(this) );
            moreButton.setOnClickListener( MergeExpandListener.create(this, context) );
        }

        /**
         * Needs the container tag set by bind, because it reads the ActivityItem from there. It
         * saves the new state on the item, swaps the icon level (1 expanded, 0 collapsed) and
         * shows the more button only while expanded with children left to add.
         */
        final void updateExpanded(boolean expanded) {
            container.setVisibility(expanded ? View.VISIBLE : View.GONE);
            ActivityItem activityItem = (ActivityItem) container.getTag();
            ArrayList<ActivityModel> merged = activityItem.activity.activities;
            activityItem.expanded = expanded;
            expandIcon.setImageLevel(expanded ? 1 : 0);
            if (!expanded || merged == null) {
                moreButton.setVisibility(View.GONE);
            } else {
                updateMoreButton(merged, expanded);
            }
        }

        @Override
        public final void bind(Context context, ActivityItem activityItem, String[] highlightWords) {
            // Compares object identity. Binding the same item again leaves the added children and
            // expanded state untouched. A different item, or a new wrapper for the same activity,
            // rebuilds the row.
            if (activityItem != container.getTag()) {
                ArrayList<ActivityModel> merged = activityItem.activity.activities;
                CharSequence merge = SpanUtils.buildText(activityItem.activity.content, null);
                contentView.setText(merge);

                // Children are removed before the tag changes, so addItems starts counting from
                // zero child views for the new item.
                container.removeAllViews();
                container.setTag(activityItem);
                if (!CollectionUtils.isEmpty(merged)) {
                    // With no merged children, only the summary is shown. updateExpanded below
                    // still sets the visibility and icon.
                    addItems(context, activityItem, false);
                }

                updateExpanded(activityItem.expanded);
            }
        }

        /**
         * Appends child rows from the current child count up to an end index. On a first bind, or
         * when forceRebind is true, the end grows by five but never falls below what was shown
         * before, and never passes the list size. Otherwise the saved count is restored. Example:
         * 12 children, first bind: start 0, end min(max(5, 0), 12) = 5. A forced call then: start
         * 5, end 10, count 10. Rebinding a recycled row later: start 0, end 10 at once.
         */
        final void addItems(Context context, ActivityItem activityItem, boolean forceRebind) {
            List<ActivityModel> activities = activityItem.activity.activities;

            if (activities != null) {
                final int visibleStartIndex = Math.max(container.getChildCount(), 0);
                int visibleEndIndex; // the end of the visible item index
                if (forceRebind || activityItem.mergeVisibleCount == 0) {
                    // The page size lives only in this method. Each forced call adds up to five
                    // children.
                    final int DEFAULT_MERGED_CHILD_PAGE_SIZE = 5;
                    int targetCount = visibleStartIndex + DEFAULT_MERGED_CHILD_PAGE_SIZE;
                    visibleEndIndex = Math.max(targetCount, activityItem.mergeVisibleCount);
                    visibleEndIndex = Math.min(visibleEndIndex, activities.size());
                    // Storing the new end on the item lets a later non-forced bind rebuild the
                    // same number of children without growing it.
                    activityItem.mergeVisibleCount = visibleEndIndex;
                } else {
                    visibleEndIndex = activityItem.mergeVisibleCount;
                }

                for (int idx = visibleStartIndex; idx < visibleEndIndex; idx++) {
                    ActivityModel child = activities.get(idx);
                    // Each child row is inflated with no parent and then added to the container.
                    // Its root and profile image carry the child model, which the shared content
                    // and profile listeners read.
                    ViewGroup convertView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_group_activity_merge_item, null);
                    convertView.setTag(R.id.tag_model, child);
                    convertView.setOnClickListener( itemClickListener );

                    ImageView profileImage = (ImageView) convertView.findViewById(R.id.iv_profile);
                    profileImage.setTag(R.id.tag_model, child);
                    profileImage.setOnClickListener( profileClickListener );
                    // The child's actor must be present, because its thumbnail URL is read
                    // directly.
                    ImageLoader.loadProfile(child.actor.getAppropriateThumbnailUrl(), profileImage);

                    CharSequence message = SpanUtils.buildText(child.content, null);
                    ((TextView) convertView.findViewById(R.id.tv_message)).setText(message);
                    ((TextView) convertView.findViewById(R.id.tv_datetime)).setText(child.getCreatedAtDisplayString(false));
                    container.addView(convertView);
                }

                // Re-evaluates the more button after adding rows, using the item's expanded flag.
                updateMoreButton(activities, activityItem.expanded);
            }
        }

        private void updateMoreButton(List<ActivityModel> merged, boolean expanded) {
            // Example: 12 children with 10 shown and expanded shows the button. With all 12 shown,
            // or while collapsed, it is gone.
            moreButton.setVisibility(expanded && container.getChildCount() < merged.size() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows an album created or shared in a post. The album block is inflated into the posting
     * stub when the holder is built. bind shows either the album's name, count and photo frame, or
     * a deleted message when the album is missing.
     */
    private static class AlbumHolder implements ItemBinder<ActivityItem> {
        final FeedPostingItemView postItemView;
        private final ImageView thumbView;
        private final TextView subjectText;
        private final TextView summaryText;
        private final AlbumListItemFrameView albumView;

        public AlbumHolder(View convertView) {
            postItemView = (FeedPostingItemView) convertView.findViewById(R.id.vg_feed_post_item);
            ViewGroup albumContainer = (ViewGroup) postItemView.inflateMediaStub(R.layout.view_activity_feed_album);

            thumbView = (ImageView) albumContainer.findViewById(R.id.iv_thumb);
            subjectText = (TextView) albumContainer.findViewById(R.id.tv_subject);
            summaryText = (TextView) albumContainer.findViewById(R.id.tv_summary);
            albumView = (AlbumListItemFrameView) albumContainer.findViewById(R.id.vg_album);
            // List type 2 is passed to the album frame view as a plain number, whose meaning lives
            // in AlbumListItemFrameView.
            albumView.setListType(2);

            View vgTextContainer = (View) thumbView.getParent();
            // Pulls the text container up by 5 dp, taken from its existing top padding. This runs
            // once per holder, so the shift is not repeated on rebinding.
            vgTextContainer.setPadding(vgTextContainer.getPaddingLeft(), vgTextContainer.getPaddingTop() - DisplayUtils.dpToPx(5.0f), vgTextContainer.getPaddingRight(), vgTextContainer.getPaddingBottom());
        }

        @Override
        public final void bind(Context context, final ActivityItem activityItem, String[] highlightWords) {
            postItemView.bindModel(activityItem, null);

            final AlbumModel album = activityItem.activity.album;
            if (album == null) {
                // The thumbnail background's drawable level marks the state: 0 when the album is
                // missing, 1 when it is shown.
                thumbView.getBackground().setLevel(0);
                String deletedSubject = context.getString(R.string.label_for_album_was_deleted);
                // The deleted label is wrapped in a font tag and parsed as HTML so that it shows
                // in a muted color.
                subjectText.setText(Html.fromHtml("<font color='#aaaaaa'>" + deletedSubject + "</font>"));
                summaryText.setVisibility(View.GONE);
                albumView.setVisibility(View.GONE);
            } else {
                thumbView.getBackground().setLevel(1);
                subjectText.setText(album.name);
                summaryText.setVisibility(View.VISIBLE);
                summaryText.setText(context.getString(R.string.label_for_total_album_media_count, album.mediaCount));

                // A null latest-media list counts as zero photos. The same list, possibly null,
                // still goes to pickFrameIndex and loadPhotos.
                int photoCount = album.latestMedia != null ? album.latestMedia.size(): 0;
                albumView.setVisibility(View.VISIBLE);
                int frameType = AlbumListItemFrameView.pickFrameIndex(album.id, album.latestMedia, photoCount);
                albumView.setFrameType(frameType);
                albumView.loadPhotos(album.latestMedia);
                // A new click listener is built on each bind so that it refers to this row's
                // current album.
                albumView.setOnClickListener( AlbumClickListener.create(album) );
            }
        }
    }

    /**
     * Renders a shared link or scrap inside a FeedScrapView. Each bind first lists every optional
     * sub-view in invisibleViews, the branches call setVisible on the ones they use, and
     * hideInvisibleViews runs once all branches are done. Spacing is then set from the
     * visibilities that result. The branches split on whether the scrap has an application and
     * comment, and then on its type.
     */
    static class ScrapHolder implements ItemBinder<ActivityItem>, Visibilitable {
        FeedScrapView scrapView;
        String activityId;
        MediaClickListener mediaListener;

        public ScrapHolder(ViewStub scrapStub, MediaClickListener mediaListener) {
            scrapStub.setLayoutResource(R.layout.include_activity_scrap);
            this.mediaListener = mediaListener;
            // The scrap layout is inflated from the stub at once. The click listener and
            // multi-image handler are built around this holder, so they can reach activityId and
            // mediaListener.
            scrapView = (FeedScrapView)scrapStub.inflate();

            scrapView.setOnClickListener( ScrapClickListener.create(this) );
            scrapView.setOnMultiImageClickListener(new MultiImageClickHandler(this) );
        }

        @Override
        public void bind(Context context, ActivityItem activityItem, String[] highlightWords) {
            // A post without scrap data hides the whole scrap view, and activityId keeps its
            // previous value.
            if (activityItem.activity.scrap == null) scrapView.setVisibility(View.GONE);
            else {
                scrapView.setVisibility(View.VISIBLE);
                ScrapModel scrap = activityItem.activity.scrap;
                if (scrap != null) {
                    // Resets the flag on every bind. Only the website branch sets it, and the
                    // margin code at the end reads it.
                    scrapView.isWebsite = false;
                    if (scrapView.invisibleViews == null) {
                        scrapView.invisibleViews = new HashSet<View>();
                    }
                    // Every optional sub-view is listed here on each bind, whatever the previous
                    // row showed. A view missing from this list would never be hidden by
                    // hideInvisibleViews.
                    scrapView.invisibleViews.add(scrapView.bodyText);
                    scrapView.invisibleViews.add(scrapView.innerPhotoContainer);
                    scrapView.invisibleViews.add(scrapView.thumbnail);
                    scrapView.invisibleViews.add(scrapView.playIcon);
                    scrapView.invisibleViews.add(scrapView.musicCover);
                    scrapView.invisibleViews.add(scrapView.innerTitle);
                    scrapView.invisibleViews.add(scrapView.innerSubtext);
                    scrapView.invisibleViews.add(scrapView.innerLink);
                    scrapView.invisibleViews.add(scrapView.singleImage);
                    scrapView.invisibleViews.add(scrapView.multiImageStub);
                    scrapView.invisibleViews.add(scrapView.loadingIndicator);
                    // The inner box background, thumbnail margin and size, and the subtext and
                    // link top margins are reset to defaults on every bind. The music, website and
                    // plain-link branches change them again, and a recycled view would otherwise
                    // keep those changes.
                    scrapView.innerContainer.setBackgroundResource(R.drawable.transparent);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scrapView.thumbnail.getLayoutParams();
                    layoutParams.leftMargin = DisplayUtils.dpToPx(0.0f);
                    layoutParams.width = layoutParams.height = scrapView.getContext().getResources()
                            .getDimensionPixelSize(R.dimen.feed_scrap_image_size);
                    scrapView.thumbnail.setLayoutParams(layoutParams);
                    // side: 1 top, 2 left, 4 bottom margin
                    FeedScrapView.setMargin(scrapView.innerSubtext, 1,
                            scrapView.getContext().getResources()
                            .getDimensionPixelSize(R.dimen.feed_scrap_inner_subtext_margin_top));
                    FeedScrapView.setMargin(scrapView.innerLink, 1,
                            scrapView.getContext().getResources()
                            .getDimensionPixelSize(R.dimen.feed_scrap_inner_link_margin_top));
                    scrapView.setVisible(scrapView.innerContainer);
                    scrapView.innerPhoto.setImageResource(scrap.isStoryLink() ? R.drawable.attach_thum_story
                            : R.drawable.attach_thum_link);
                    // Scraps with an application and a comment show the comment author as title,
                    // plus the comment text when present. The content below then follows
                    // scrap.type: image, video, music, website or blank. Any other type adds
                    // nothing.
                    if (scrap.application != null) {
                        if (scrap.comment != null) {
                            scrapView.setVisible(scrapView.titleText);
                            scrapView.titleText.setText(scrap.comment.authorName);
                            if (!TextUtils.isEmpty(scrap.comment.text)) {
                                scrapView.setVisible(scrapView.bodyText);
                                scrapView.bodyText.setText(scrap.comment.text);
                            }
                            if ("image".equals(scrap.type)) {
                                // Image scraps are handed wholly to the view's own bind.
                                scrapView.bind(scrap);
                            } else if ("video".equals(scrap.type)) {
                                if (scrap.getThumbnailUrl() != null) {
                                    scrapView.setVisible(scrapView.thumbnail);
                                    ImageLoader.loadImage(scrap.getThumbnailUrl(), scrapView.thumbnail);
                                }
                                scrapView.setVisible(scrapView.playIcon);
                            } else if ("music".equals(scrap.type)) {
                                scrapView.setVisible(scrapView.musicCover);
                                scrapView.setVisible(scrapView.thumbnail);
                                scrapView.setVisible(scrapView.innerTitle);
                                scrapView.setVisible(scrapView.innerSubtext);
                                scrapView.innerContainer.setBackgroundResource(R.drawable.scrap_bg_feed);
                                // Music scraps use a 106 dp square thumbnail with a 6 dp left
                                // margin and a framed background, and show title, artist and host.
                                ViewGroup.MarginLayoutParams musicLayoutParams = (ViewGroup.MarginLayoutParams) scrapView.thumbnail.getLayoutParams();
                                musicLayoutParams.leftMargin = DisplayUtils.dpToPx(6.0f);
                                musicLayoutParams.width = musicLayoutParams.height = DisplayUtils.dpToPx(106.0f);
                                scrapView.thumbnail.setLayoutParams(musicLayoutParams);
                                ImageLoader.loadImage(scrap.getThumbnailUrl(), scrapView.thumbnail);
                                scrapView.setTextIfNotEmpty(scrapView.innerTitle, scrap.title);
                                scrapView.setTextIfNotEmpty(scrapView.innerSubtext, scrap.musicArtist);
                                scrapView.innerSubtext.setTextAppearance(scrapView.getContext(), R.style.Sp12_R);
                                scrapView.setTextIfNotEmpty(scrapView.innerLink, scrap.host);
                            } else if ("website".equals(scrap.type)) {
                                scrapView.innerContainer.setBackgroundResource(R.drawable.scrap_bg_feed);
                                // Marks the scrap as a website so that the margin code keeps the
                                // left text margin and adds the link's bottom margin.
                                scrapView.isWebsite = true;
                                // The thumbnail is shown only when the scrap has at least one
                                // image. Title, description and host are each set only when not
                                // empty.
                                if (scrap.image != null && scrap.image.size() > 0) {
                                    scrapView.setVisible(scrapView.thumbnail);
                                    ImageLoader.loadImage(scrap.getThumbnailUrl(), scrapView.thumbnail);
                                }
                                scrapView.setTextIfNotEmpty(scrapView.innerTitle, scrap.title);
                                scrapView.setTextIfNotEmpty(scrapView.innerSubtext, scrap.description);
                                scrapView.setTextIfNotEmpty(scrapView.innerLink, scrap.host);
                                scrapView.innerSubtext.setTextAppearance(scrapView.getContext(), R.style.Sp12_R);
                                scrapView.innerSubtext.setMaxLines(2);
                            } else if ("blank".equals(scrap.type)) {
                                // Blank scraps hide the whole inner box.
                                scrapView.setInvisible(scrapView.innerContainer);
                            }
                        } else {
                            // With an application but no comment, the title is hidden and none of
                            // the type branches run.
                            scrapView.setInvisible(scrapView.titleText);
                        }
                    } else {
                        // A scrap without application data is shown as a plain link: thumbnail
                        // when there is a URL, a play icon for video, title, description up to
                        // five lines and host.
                        if (scrap.getThumbnailUrl() != null) {
                            scrapView.setVisible(scrapView.thumbnail);
                            ImageLoader.loadImage(scrap.getThumbnailUrl(), scrapView.thumbnail);
                        }
                        if ("video".equals(scrap.type)) {
                            scrapView.setVisible(scrapView.playIcon);
                        }
                        scrapView.setVisible(scrapView.titleText);
                        scrapView.titleText.setText(scrap.title);
                        if (!TextUtils.isEmpty(scrap.description)) {
                            scrapView.setVisible(scrapView.innerSubtext);
                            scrapView.innerSubtext.setText(scrap.description);
                            scrapView.innerSubtext.setMaxLines(5);
                            // Whichever of description or link comes first under the title gets
                            // its top margin cleared.
                            FeedScrapView.setMargin(scrapView.innerSubtext, 1, 0);
                        } else {
                            FeedScrapView.setMargin(scrapView.innerLink, 1, 0);
                        }
                        scrapView.setVisible(scrapView.innerLink);
                        scrapView.innerLink.setText(scrap.host);
                    }
                    // Hides every listed view not marked visible above. It must run before the
                    // checks below, which read the resulting visibilities.
                    scrapView.hideInvisibleViews();
                    // Spacing is set only while the inner box is shown. Its top margin depends on
                    // whether comment text sits above it.
                    if (scrapView.innerContainer.getVisibility() == View.VISIBLE) {
                        if (scrapView.bodyText.getVisibility() == View.VISIBLE) {
                            FeedScrapView.setMargin(scrapView.innerContainer, 1,
                                    scrapView.getContext().getResources()
                                    .getDimensionPixelSize(R.dimen.feed_scrap_vg_inner_margin_top));
                        } else {
                            FeedScrapView.setMargin(scrapView.innerContainer, 1,
                                    scrapView.getContext().getResources()
                                    .getDimensionPixelSize(R.dimen.feed_scrap_vg_inner_no_story_contents_margin_top));
                        }
                        // The text column is pulled flush left when there is no inner photo,
                        // except for websites, which keep the standard left margin.
                        if (scrapView.innerPhotoContainer.getVisibility() != View.VISIBLE && !scrapView.isWebsite) {
                            FeedScrapView.setMargin(scrapView.innerTextContainer, 2, 0);
                        } else {
                            FeedScrapView.setMargin(scrapView.innerTextContainer, 2,
                                    scrapView.getContext().getResources()
                                    .getDimensionPixelSize(R.dimen.feed_scrap_innner_margin_left));
                        }
                        if (scrapView.isWebsite) {
                            FeedScrapView.setMargin(scrapView.innerLink, 4,
                                    scrapView.getContext().getResources()
                                    .getDimensionPixelSize(R.dimen.feed_scrap_link_margin_bottom));
                        } else {
                            FeedScrapView.setMargin(scrapView.innerLink, 4, 0);
                        }
                    }
                }
                // Stored for the click listeners attached in the constructor, which run later.
                activityId = activityItem.activity.id;
            }
        }

        @Override
        public void setVisible(boolean visible) {
            scrapView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows a single video as a sized preview image with a play button. Both listeners are built
     * on each bind around the current activity.
     */
    static class VideoHolder extends MediaHolder implements Visibilitable {
        private final View rootView;
        ImageView previewImage;
        private View playButton;
        MediaClickListener mediaListener;

        public VideoHolder(ViewStub stub, MediaClickListener mediaListener, int width) {
            super(width);
            stub.setLayoutResource(R.layout.include_activity_item_video);
            this.mediaListener = mediaListener;
            rootView = stub.inflate();
            previewImage = (ImageView) rootView.findViewById(R.id.iv_image_preview);
            playButton = rootView.findViewById(R.id.iv_play);
        }

        @Override
        public void bind(Context context, ActivityItem activityItem, String[] highlightWords) {
            ActivityModel activity = activityItem.activity;
            // With media present, bindImage sizes the preview and makes it visible again. Without
            // media, only the preview is hidden, and the play button keeps its previous listener.
            if (!activity.media.isEmpty()) {
                bindImage(previewImage, activityItem);
                previewImage.setOnClickListener( VideoClickListener.create(this, activity) );
                playButton.setOnClickListener( VideoPlayClickListener.create(this, activity) );
            } else {
                previewImage.setVisibility(View.GONE);
            }
        }

        @Override
        public void setVisible(boolean visible) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private static class PhotoMultiHolder extends MediaHolder {
        private static final int imageHeight;

        static {
            // Computed once for the class, from the application's resources and the display width.
            // Example: 1080 px wide, side margin 48, side padding 36, text bottom padding 30 gives
            // 30 + (1080 − 96 − 72) = 942 px.
            int sidePadding = GlobalApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.feed_activity_side_margin);
            int padding = GlobalApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.feed_activity_side_padding);
            imageHeight = GlobalApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.feed_activity_text_bottom_padding) +
                    (DeviceInfo.getInstance().getDisplayWidth() - sidePadding * 2 - padding * 2);
        }

        private final View rootView;
        private FeedImagePagerAdapter pagerAdapter;
        private ViewPager viewPager;
        private MediaClickListener mediaListener;

        private String activityId;

        public PhotoMultiHolder(ViewStub stub, MediaClickListener mediaListener, int width) {
            super(width);

            stub.setLayoutResource(R.layout.include_activity_item_photo_multi);
            rootView = stub.inflate();

            // The multi-photo layout's root is the ViewPager itself.
            viewPager = (ViewPager) rootView;
            Context context = rootView.getContext();
            pagerAdapter = new FeedImagePagerAdapter(context);
            // Both callbacks forward to the holder's media listener. A page tap passes its own
            // arguments with playVideo false. The video-play callback uses the holder's current
            // activityId, type VIDEO, position 0 and playVideo true.
            pagerAdapter.listener = new FeedImagePagerAdapter.FeedImageListener() {
                @Override
                public void onMediaClick(String activityId, ContentType type, int position) {
                    PhotoMultiHolder.this.mediaListener.onMediaClick(activityId, type, position, false);
                }

                @Override
                public void onVideoPlay() {
                    PhotoMultiHolder.this.mediaListener.onMediaClick(activityId, ContentType.VIDEO, 0, true);
                }
            };
            viewPager.setAdapter(pagerAdapter);
            // Pages are 7 dp apart, and one page on each side is kept built.
            viewPager.setPageMargin(DisplayUtils.dpToPx(7.0f));
            viewPager.setOffscreenPageLimit(1);
            // Records the selected page under the activity currently bound, so scrolling back to
            // the row restores it until the map is cleared.
            viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    pagePositions.put(activityId, position);
                }
            });

            this.mediaListener = mediaListener;
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            // Forces the pager to the shared computed height. The layout params are written back
            // only when they differ.
            if (layoutParams.height != imageHeight) {
                layoutParams.height = imageHeight;
                viewPager.setLayoutParams(layoutParams);
            }
        }

        @Override
        public void bind(Context context, ActivityItem activityItem, String[] highlightWords) {
            // Rebuilds only when the bound id is a different String instance, so rebinding a row
            // with the same activity keeps the pager as it is.
            if (activityId != activityItem.activity.id) {
                // Empties the list the pager adapter held before pointing it at the new activity's
                // media.
                pagerAdapter.mediaList.clear();
                activityId = activityItem.activity.id;
                viewPager.setVisibility(View.VISIBLE);

                final List<MediaModel> medias = activityItem.activity.media.getTotalMedias();
                // Restores the saved page for this activity, or starts at page 0.
                final int pagePosition = pagePositions.containsKey(activityId) ? pagePositions.get(activityId) : 0;

                FeedImagePagerAdapter adapter = pagerAdapter;
                adapter.linkUrl = activityItem.activity.id;
                adapter.mediaList = medias;
                boolean hasVideo = false;
                // Flags the adapter as having a header when any medium is a video, whichever
                // position it is in.
                for (MediaModel media : medias) {
                    hasVideo = media.type == MediaType.VIDEO ? true : hasVideo;
                }
                adapter.hasHeader = hasVideo;
                pagerAdapter.notifyDataSetChanged();

                // Clamps the saved page to the new page count. Example: page 4 saved but three
                // pages now gives page 2. The jump is made without animation.
                int validPosition = Math.min(pagePosition, pagerAdapter.getCount() - 1);
                viewPager.setCurrentItem(validPosition, false);
            }
        }

        @Override
        public void setVisible(boolean visible) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Base for holders that size an image to the feed media width, which is fixed at construction.
     */
    private abstract static class MediaHolder implements ItemBinder<ActivityItem>, Visibilitable {
        private int width;

        public MediaHolder(int width) {
            this.width = width;
        }

        /**
         * Sizes the image from the width and height query parameters of the first large media URL,
         * so callers must make sure media exist. The width is always the holder width. The height
         * keeps the source ratio, capped at that width, and is square when either parameter is
         * absent or zero. A parameter that is not an integer makes Integer.valueOf throw.
         */
        final void bindImage(ImageView imageView, ActivityItem activityItem) {
            String rawUrl = activityItem.activity.getLargeMediaUrls().get(0);

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

            layoutParams.width = width;
            int height = this.width;
            if (!TextUtils.isEmpty(rawUrl)) {
                Uri resizeUri = Uri.parse(rawUrl);
                String srcWidthQuery = resizeUri.getQueryParameter("width");
                String srcHeightQuery = resizeUri.getQueryParameter("height");

                float srcWidth = 0;
                float srcHeight = 0;
                if (!TextUtils.isEmpty(srcWidthQuery) && !TextUtils.isEmpty(srcHeightQuery)) {
                    srcWidth = Integer.valueOf(srcWidthQuery);
                    srcHeight = Integer.valueOf(srcHeightQuery);
                }

                // Example with width 984: a source of 800×600 gives (600/800)×984 + 0.5 → 738. A
                // source of 600×1200 gives 1968, capped to 984.
                if (srcWidth != 0 && srcHeight != 0) {
                    // keep the source aspect ratio, but never taller than wide
                    height = Math.min((int) ((srcHeight / srcWidth) * this.width + 0.5f), this.width);
                    if (Logger.isEnabled()) {
                        Logger.log("width : %s, height : %s [displayWidth : %s, displayHeight : %s]", (int) srcWidth, (int)srcHeight, this.width, height);
                    }
                }
            }
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);
            // Makes the view visible again, since the empty-media branches of the holders hide it.
            imageView.setVisibility(View.VISIBLE);
            // The image is requested at the computed size, with a blank placeholder while it
            // loads.
            ImageLoader.loadImageResized(rawUrl, imageView, width, height, R.drawable.rect_blank_image);
        }
    }

    /**
     * Shows one photo sized by bindImage, with a GIF badge when the URL is a GIF. The image click
     * listener is rebuilt on each bind for the current activity.
     */
    static class PhotoSingleHolder extends MediaHolder {
        private final View rootView;
        ImageView imageView;
        private ImageView gifIcon;
        MediaClickListener mediaListener;

        public PhotoSingleHolder(ViewStub stub, MediaClickListener mediaListener, int width) {
            super(width);

            stub.setLayoutResource(R.layout.include_activity_item_photo_single);
            rootView = stub.inflate();
            imageView = (ImageView) rootView.findViewById(R.id.iv_image_single);
            gifIcon = (ImageView) rootView.findViewById(R.id.iv_gif_icon);

            this.mediaListener = mediaListener;
        }

        @Override
        public void bind(Context context, ActivityItem activityItem, String[] highlightWords) {
            ActivityModel activity = activityItem.activity;
            if (!activity.media.isEmpty()) {
                bindImage(imageView, activityItem);
                imageView.setOnClickListener( PhotoClickListener.create(this, activity) );

                // The badge view may be absent from the layout, so it is checked before use.
                if (gifIcon != null) {
                    gifIcon.setVisibility(ImageUtils.isGifUrl(activity.getLargeMediaUrls().get(0)) ? View.VISIBLE : View.GONE);
                }
            } else {
                imageView.setVisibility(View.GONE);

                if (gifIcon != null) {
                    gifIcon.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void setVisible(boolean visible) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows a shared music item with album art, title, artist and album title, all highlighted
     * with the search terms. Tapping the art opens the track's action URL; tapping the rest goes
     * to the holder's click listener.
     */
    static class MusicHolder implements ItemBinder<ActivityItem>, Visibilitable {
        private final View rootView;
        private ImageView albumImage;
        private TextView titleText;
        private TextView artistText;
        private TextView albumTitleText;
        String activityId;

        MediaClickListener mediaListener;
        private static int titleMargin = 0;

        public MusicHolder(ViewStub stub, MediaClickListener mediaListener) {
            stub.setLayoutResource(R.layout.view_feed_music);
            rootView = stub.inflate();
            albumImage = (ImageView) rootView.findViewById(R.id.iv_music_image);
            titleText = (TextView) rootView.findViewById(R.id.tv_music_title);
            artistText = (TextView) rootView.findViewById(R.id.tv_music_artist);
            albumTitleText = (TextView) rootView.findViewById(R.id.tv_music_album_title);

            this.mediaListener = mediaListener;

            rootView.setOnClickListener( MusicClickListener.create(this) );

            if (titleMargin == 0) titleMargin = DisplayUtils.dpToPx(15.0f);
            rootView.setSelected(true);
        }

        @Override
        public void bind(Context context, ActivityItem activityItem, String[] highlightWords) {
            ActivityModel activity = activityItem.activity;
            // The activity must carry a music model, since its fields are read without a null
            // check.
            activityId = activity.id;
            MusicModel music = activity.kakaoMusic;

            rootView.requestLayout();
            ImageLoader.loadImage(music.albumImage, albumImage, R.drawable.rect_blank_image);
            // Built on each bind so that the art opens this row's music.
            albumImage.setOnClickListener(MusicOpenListener.create(context, music));

            titleText.setText(SpanUtils.highlight(music.title, highlightWords));
            artistText.setText(SpanUtils.highlight(music.artist, highlightWords));
            albumTitleText.setText(SpanUtils.highlight(music.albumTitle, highlightWords));
        }

        /**
         * Opens the music's action URL through IntentUtils.
         */
        static void openMusic(Context context, MusicModel music) {
            IntentUtils.openUrl(context, music.actionUrl);
        }

        @Override
        public void setVisible(boolean visible) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows a poll's subject, voter count and whether it is open or closed. The root's selected
     * state is true only while the poll is open.
     */
    static class PollHolder implements ItemBinder<ActivityItem>, Visibilitable {
        String activityId;
        private final View rootView;
        private TextView closedText;
        private TextView subjectText;
        private TextView userCountText;
        MediaClickListener mediaListener;

        public PollHolder(ViewStub stub, MediaClickListener mediaListener) {
            stub.setLayoutResource(R.layout.view_activity_feed_poll);
            rootView = stub.inflate();

            closedText = (TextView) rootView.findViewById(R.id.tv_poll_closed);
            subjectText = (TextView) rootView.findViewById(R.id.tv_poll_subject);
            userCountText = (TextView) rootView.findViewById(R.id.tv_poll_user_count);

            this.mediaListener = mediaListener;
            rootView.setOnClickListener( PollClickListener.create(this) );
        }

        @Override
        public void bind(Context context, ActivityItem activityItem, String[] highlightWords) {
            ActivityModel activity = activityItem.activity;
            PollModel poll = activity.poll;

            // A missing poll leaves the views and activityId as a previous row set them.
            if (poll != null) {
                activityId = activity.id;
                closedText.setText(GlobalApplication.getInstance().getString(poll.isPollClosed() ? R.string.label_for_end_poll : R.string.label_for_progress_poll));
                subjectText.setText(poll.subject);
                userCountText.setText(GlobalApplication.getInstance().getString(R.string.label_for_poll_user_count, poll.userCount));
                rootView.setSelected(!poll.isPollClosed());
            }
        }

        @Override
        public void setVisible(boolean visible) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows a calendar event's stamp, name and date range, or a deleted notice when the event is
     * missing. The bound item is kept for the click listener.
     */
    static class CalendarHolder implements ItemBinder<ActivityItem>, Visibilitable {
        private final View rootView;
        private CalendarStampView stampView;
        private TextView titleText;
        private TextView datetimeText;
        private View contentView;
        private TextView deleteText;
        MediaClickListener mediaListener;
        ActivityFeedAdapter.ActivityItem item;

        public CalendarHolder(ViewStub stub, MediaClickListener mediaListener) {
            stub.setLayoutResource(R.layout.view_activity_feed_calendar);
            rootView = stub.inflate();

            stampView = (CalendarStampView) rootView.findViewById(R.id.iv_stamp_icon);

            titleText = (TextView) rootView.findViewById(R.id.tv_title);
            datetimeText = (TextView) rootView.findViewById(R.id.tv_datetime);
            contentView = rootView.findViewById(R.id.vg_calendar_content);
            deleteText = (TextView) rootView.findViewById(R.id.tv_delete_calendar);

            this.mediaListener = mediaListener;
            rootView.setOnClickListener( CalendarClickListener.create(this) );
        }

        @Override
        public void bind(Context context, ActivityItem activityItem, String[] highlightWords) {
            item = activityItem;
            CalendarEventModel calendar = activityItem.activity.calendar;
            if (calendar == null) {
                stampView.setIconNumber(0);
                stampView.setPast(true);
                // INVISIBLE keeps the content's space, so the deleted notice takes the same height
                // as a real event.
                contentView.setVisibility(View.INVISIBLE);
                deleteText.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                deleteText.setVisibility(View.GONE);

                stampView.setIconNumber(calendar.icon);
                stampView.setPast(calendar.isPastFromDetail());

                titleText.setText(calendar.name);
                // The period text comes from the display start and end and the all-day flag.
                String formattedDate = DateUtil.formatPeriod(calendar.displayStartAt, calendar.displayEndAt, calendar.allDay);
                datetimeText.setText(formattedDate);
            }
        }

        @Override
        public void setVisible(boolean visible) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows attached files: the first file's name, a count of the others and a summary that
     * depends on expiry. The root is selected while at least one file has not expired.
     */
    static class FileHolder implements ItemBinder<ActivityItem>, Visibilitable {
        private final View rootView;
        private ImageView thumbView;
        private TextView subjectText;
        private TextView summaryText;
        String activityId;

        MediaClickListener mediaListener;

        public FileHolder(ViewStub stub, MediaClickListener mediaListener) {
            stub.setLayoutResource(R.layout.view_activity_feed_file);
            rootView = stub.inflate();
            thumbView = (ImageView) rootView.findViewById(R.id.iv_file_thumb);
            subjectText = (TextView) rootView.findViewById(R.id.tv_file_subject);
            summaryText = (TextView) rootView.findViewById(R.id.tv_file_summary);

            this.mediaListener = mediaListener;
            rootView.setOnClickListener( FileClickListener.create(this) );
        }

        @Override
        public void bind(Context context, ActivityItem activityItem, String[] highlightWords) {
            ActivityModel activityModel = activityItem.activity;
            activityId = activityModel.id;

            int attachmentSize = activityModel.attachments.size();
            // With no attachments, the texts and selected state stay as a previous row left them.
            if (activityModel.attachments.size() != 0) {
                String summary = activityModel.attachments.getSummary(activityModel.isFileExpiredByActivityCreatedAt());
                String firstFileName = activityModel.attachments.getFirstFileName();

                summaryText.setText(summary);
                if (attachmentSize > 1) {
                    // Example: three attachments show the first name with a count of 2 more.
                    subjectText.setText(GlobalApplication.getInstance().getString(R.string.attach_file_count_info, firstFileName, attachmentSize - 1));
                } else {
                    subjectText.setText(firstFileName);
                }
                rootView.setSelected(!activityModel.areAllFilesExpired());
            }
        }

        @Override
        public void setVisible(boolean visible) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows a location's name, address and a static map image built from its coordinates.
     */
    static class LocationHolder implements ItemBinder<ActivityItem>, Visibilitable {
        String activityId;

        private final View rootView;
        private TextView nameText;
        private TextView addressText;
        private ImageView mapImage;

        MediaClickListener mediaListener;

        public LocationHolder(ViewStub stub, MediaClickListener mediaListener) {
            stub.setLayoutResource(R.layout.view_activity_feed_location);
            rootView = stub.inflate();
            nameText = (TextView) rootView.findViewById(R.id.tv_location_name);
            addressText = (TextView) rootView.findViewById(R.id.tv_location_address);
            mapImage = (ImageView) rootView.findViewById(R.id.iv_map);
            this.mediaListener = mediaListener;
            rootView.setOnClickListener( LocationClickListener.create(this) );
        }

        @Override
        public void bind(Context context, ActivityItem activityItem, String[] highlightWords) {
            ActivityModel activity = activityItem.activity;
            activityId = activity.id;

            String name = activity.location.name;
            // With a name, the name is highlighted and the address shown. Otherwise the model's
            // title stands in and the address is hidden.
            if (!TextUtils.isEmpty(name)) {
                nameText.setText(SpanUtils.highlight(name, highlightWords));
                addressText.setText(activity.location.address);
                addressText.setVisibility(View.VISIBLE);
            } else {
                String title = activity.location.getTitle();
                nameText.setText(title);
                addressText.setVisibility(View.GONE);
            }

            // Coordinates are passed as strings, together with a fixed float argument, to the map
            // URL builder.
            String url = MapUrlBuilder.buildStaticMapUrl(String.valueOf(activity.location.latitude), String.valueOf(activity.location.longitude), 0.334f).toString();
            ImageLoader.loadImage(url, mapImage, R.drawable.rect_blank_image);
        }

        @Override
        public void setVisible(boolean visible) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Non-static because the summary strings are read through the adapter's context field.
     */
    class PaymentHolder implements ItemBinder<ActivityItem>, Visibilitable {
        String activityId;
        private final View rootView;
        private TextView subjectText;
        private TextView summaryText;

        MediaClickListener mediaListener;

        public PaymentHolder(ViewStub stub, MediaClickListener mediaListener) {
            stub.setLayoutResource(R.layout.view_activity_feed_payment);

            rootView = stub.inflate();
            subjectText = (TextView) rootView.findViewById(R.id.tv_payment_title);
            summaryText = (TextView) rootView.findViewById(R.id.tv_payment_summary);
            this.mediaListener = mediaListener;
            rootView.setOnClickListener( PaymentClickListener.create(this) );
        }

        @Override
        public void bind(Context context, ActivityItem activityItem, String[] highlightWords) {
            ActivityModel activity = activityItem.activity;
            // Without payment data, nothing is updated. A blank subject also keeps the previous
            // text.
            if (activity.hasPayment()) {
                activityId = activity.id;
                if (!TextUtils.isEmpty(activity.payment.subject)) {
                    subjectText.setText(activity.payment.subject);
                }

                // The total is formatted with the member count. When the user has their own
                // amount, " / " and that amount are appended.
                String summary = ActivityFeedAdapter.this.context.getResources().getString(R.string.label_payment_total_amount,
                        StringUtils.formatCount(activity.payment.totalAmount), activity.payment.totalMemberCount);

                if (activity.payment.myAmountExist) {
                    summary += " / " + ActivityFeedAdapter.this.context.getResources().getString(R.string.label_payment_my_amount,
                            StringUtils.formatCount(activity.payment.myAmount));
                }
                summaryText.setText(summary);
            }
        }

        @Override
        public void setVisible(boolean visible) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows a voice clip's title and duration. The root is marked selected after a bind that finds
     * audio.
     */
    static class AudioHolder implements ItemBinder<ActivityItem>, Visibilitable {
        String activityId;
        private final View rootView;
        private ImageView thumbView;
        private TextView subjectText;
        private TextView summaryText;

        MediaClickListener mediaListener;

        public AudioHolder(ViewStub stub, MediaClickListener mediaListener) {
            stub.setLayoutResource(R.layout.view_feed_audio);

            rootView = stub.inflate();
            thumbView = (ImageView) rootView.findViewById(R.id.iv_audio_thumb);
            subjectText = (TextView) rootView.findViewById(R.id.tv_audio_subject);
            summaryText = (TextView) rootView.findViewById(R.id.tv_audio_summary);
            this.mediaListener = mediaListener;
            rootView.setOnClickListener( AudioClickListener.create(this) );
        }

        @Override
        public void bind(Context context, ActivityItem activityItem, String[] highlightWords) {
            rootView.requestLayout();
            ActivityModel activity = activityItem.activity;
            if (activity.hasAudio()) {
                activityId = activity.id;
                // This attachment summary is replaced below by the duration text in the same call.
                String summary = activity.attachments.getSummary(activity.isFileExpiredByActivityCreatedAt());
                summaryText.setText(summary);
                subjectText.setText(R.string.title_feed_audio);
                // Splits the duration by 60 into minute and second parts, each formatted from a
                // string resource. Example: 125 gives 2 minutes, a space, then 5 seconds. 120
                // gives minutes only, with a trailing space, 45 gives seconds only, and 0 gives an
                // empty text.
                long duration = activityItem.activity.getAudioModel().getDuration();
                StringBuilder sb = new StringBuilder();
                if (duration >= 60) {
                    sb.append(String.format(rootView.getContext().getResources().getString(R.string.label_for_time_minute), (duration / 60)));
                    sb.append(" ");
                }
                if (duration % 60 > 0) {
                    sb.append(String.format(rootView.getContext().getResources().getString(R.string.label_for_time_second), (duration % 60)));
                }
                summaryText.setText(sb.toString());
                rootView.setSelected(true);
            }
        }

        @Override
        public void setVisible(boolean visible) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Renders join and birth rows: actor picture, message, time, and comment and emotion counts.
     * Every clickable part is tagged with the model so that the shared listeners can read it.
     */
    private static class CommonActivityHolder implements ItemBinder<ActivityItem> {
        ImageView profileImage;
        TextView messageText;
        TextView datetimeText;
        View contentView;
        TextView commentCountText;
        TextView emotionCountText;
        View commentView;
        View emotionView;
        ImageView emotionIcon;

        CommonActivityHolder(View convertView) {
            profileImage = (ImageView) convertView.findViewById(R.id.iv_profile);
            messageText = (TextView) convertView.findViewById(R.id.tv_message);
            datetimeText = (TextView) convertView.findViewById(R.id.tv_datetime);
            contentView = convertView.findViewById(R.id.vg_activity_content);
            commentCountText = (TextView) convertView.findViewById(R.id.tv_comment_count);
            emotionCountText = (TextView) convertView.findViewById(R.id.tv_emotion_count);
            commentView = convertView.findViewById(R.id.vg_comment);
            // Tags the comment area with a boolean flag set once, at creation. The content area,
            // which shares the same listener, is not tagged with it.
            commentView.setTag(R.id.tag_boolean_flag, true);
            emotionView = convertView.findViewById(R.id.vg_emotion);
            emotionIcon = (ImageView) convertView.findViewById(R.id.iv_emotion_icon);
        }

        @Override
        public final void bind(Context context, ActivityItem activityItem, String[] highlightWords) {
            ActivityModel activityModel = activityItem.activity;

            // The actor must be present, because its thumbnail URL is read directly.
            ImageLoader.loadProfile(activityItem.activity.actor.getAppropriateThumbnailUrl(), profileImage);
            datetimeText.setText(activityItem.createdAtText);
            messageText.setText(activityItem.contentText);

            // The emotion icon and count are enabled only when the user has chosen an emotion, and
            // the comment count only when there are comments.
            emotionIcon.setEnabled(activityModel.myEmotion != null);
            emotionCountText.setEnabled(activityModel.myEmotion != null);
            emotionCountText.setText(activityItem.emotionCountText);
            commentCountText.setText(activityItem.commentCountText);

            commentCountText.setEnabled(activityModel.commentCount > 0);

            // These tags are what the emotion, profile and content listeners cast back to
            // ActivityModel.
            contentView.setTag(R.id.tag_model, activityModel);
            commentView.setTag(R.id.tag_model, activityModel);
            emotionView.setTag(R.id.tag_model, activityModel);
            profileImage.setTag(R.id.tag_model, activityModel);
        }
    }

    /**
     * Shows a post whose content type is unsupported, with a tappable notice box under the posting
     * header.
     */
    private static class UndefinedHolder implements ItemBinder<ActivityItem> {
        FeedPostingItemView postItemView;
        ActivityItem item;
        View undefinedView;

        public UndefinedHolder(Context context, View convertView) {
            postItemView = (FeedPostingItemView) convertView;
            // The notice is inflated into the posting stub and inset on both sides by side margin
            // plus side padding, with the scrap bottom margin below.
            undefinedView = postItemView.inflateMediaStub(R.layout.view_activity_undefined);

            ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams)undefinedView.getLayoutParams());
            layoutParams.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.feed_activity_side_margin) +
                    context.getResources().getDimensionPixelOffset(R.dimen.feed_activity_side_padding);
            layoutParams.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.feed_activity_side_margin) +
                    context.getResources().getDimensionPixelOffset(R.dimen.feed_activity_side_padding);
            layoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.feed_activity_scrap_bottom_margin);
            undefinedView.setLayoutParams(layoutParams);
            postItemView.setTextMaxLines(10);
        }

        @Override
        public void bind(Context context, ActivityItem activityItem, String[] highlightWords) {
            // Only the header is bound, with no highlighting. The notice itself needs no data.
            item = activityItem;
            postItemView.bindModel(item, null);
        }
    }
}
