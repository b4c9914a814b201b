/*
 * Drives a full-screen media pager: a toolbar with per-item menu actions, a position counter, and,
 * for album feeds, an actor and content panel. Page selection flows through the page-change
 * listener into showPosition, which records currentPosition and updates the counter, menu
 * visibility and actor details. Click handlers and menu actions later read that same index into
 * adapter.items. The view type fixed at construction decides which parts are shown and which
 * permission checks run. User actions go to a MediaFullViewListener, while GIF playback is paused
 * and resumed by posting UI events to the default EventBus.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.ui.activity.MediaFullViewActivity;
import com.kakao.group.ui.adapter.MediaPagerAdapter;
import com.kakao.group.ui.widget.CustomEllipsizeTextView;
import com.kakao.group.ui.widget.MediaFullViewPager;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.SpanUtils;

import java.util.List;

public class MediaFullViewLayout extends BaseLayout implements Toolbar.OnMenuItemClickListener {
    /**
     * When true, reaching the last loaded page may ask the listener for more items.
     */
    public boolean showActor;
    private MediaFullViewActivity.ViewType viewType;
    public View topView;
    public View bottomView;
    public CustomEllipsizeTextView contentsView;
    public MediaFullViewPager viewPager;
    public MediaPagerAdapter adapter;
    public TextView emotionCountView;
    public int totalCount;
    /**
     * Index of the page now shown. It is set by showPosition and used by the click handlers and
     * menu actions to pick the item.
     */
    public int currentPosition;
    MediaFullViewListener listener;
    private MenuItem downloadItem;
    private MenuItem shareItem;
    private MenuItem reportItem;
    private MenuItem copyToAlbumItem;
    private MenuItem gotoActivityItem;
    private TextView countText;
    private View activityInfoView;
    private ImageView actorProfile;
    private TextView actorNameText;
    private TextView actorTimeText;
    private TextView commentCountText;
    /**
     * Total shown in the counter. Zero means the number of loaded items is used instead.
     */
    private final int fixedCount;
    /**
     * Whether the download action may actually save the current item.
     */
    private final boolean canDownload;
    private ViewPager.SimpleOnPageChangeListener pageChangeListener
            = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The counter, menu and details are updated before the listener hears of the change,
            // so the UI already matches the new page.
            showPosition(position);
            if (listener != null) {
                // More items are requested only when the last loaded page is selected, actors are
                // shown and a positive activity id was given. With 10 loaded items, that is
                // position 9.
                if (showActor && adapter.items.size() == position + 1) {
                    if (activityId > 0) {
                        listener.loadMore();
                    }
                }
                listener.onPositionChanged(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // GIFs stop while the pager is dragging or settling and restart for currentPosition
            // once it is idle, so only the settled page animates.
            if (state != ViewPager.SCROLL_STATE_IDLE) {
                de.greenrobot.event.EventBus.getDefault().post(new UIEvent(UiEventType.ANIMATED_GIF_STOP, null));
            } else {
                de.greenrobot.event.EventBus.getDefault().post(new UIEvent(UiEventType.ANIMATED_GIF_START, currentPosition));
            }
        }
    };

    public MediaFullViewLayout(Context context, MediaFullViewListener listener, boolean showActor, long activityId,
                               MediaFullViewActivity.ViewType viewType, int fixedCount, boolean canDownload) {
        super(context, R.layout.layout_media_fullview);
        this.viewType = viewType;
        this.showActor = showActor;
        this.activityId = activityId;
        this.listener = listener;
        this.fixedCount = fixedCount;
        this.canDownload = canDownload;
        // Nothing in this class assigns adapter, so it must be set before pages are selected or
        // menus are used, because nearly every handler reads adapter.items.
        this.viewPager = (MediaFullViewPager) findView(R.id.view_pager_obj);
        this.topView = findView(R.id.vg_top);
        Toolbar toolbar = (Toolbar) findView(R.id.vw_toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_fullview_close);
        toolbar.inflateMenu(R.menu.media_full_view);
        Menu menu = toolbar.getMenu();
        downloadItem = menu.findItem(R.id.menu_download);
        shareItem = menu.findItem(R.id.menu_share);
        reportItem = menu.findItem(R.id.menu_report);
        copyToAlbumItem = menu.findItem(R.id.menu_copy_to_album);
        gotoActivityItem = menu.findItem(R.id.menu_goto_activity);
        toolbar.setOnMenuItemClickListener(this);
        // The navigation icon closes the viewer through the listener's close callback.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaFullViewLayout.this.listener.close();
            }
        });
        this.countText = (TextView) findView(R.id.tv_cur_count);
        this.bottomView = findView(R.id.vg_bottom);
        this.activityInfoView = findView(R.id.vg_activity_detail_info);
        this.actorProfile = (ImageView) findView(R.id.iv_actor_profile);
        this.actorNameText = (TextView) findView(R.id.tv_actor_name);
        this.actorTimeText = (TextView) findView(R.id.tv_actor_time);
        this.emotionCountView = (TextView) findView(R.id.tv_emotion_count);
        this.commentCountText = (TextView) findView(R.id.tv_comment_count);
        this.contentsView = (CustomEllipsizeTextView) findView(R.id.tv_contents);
        // Contents are capped at two lines. Tapping them opens the full activity.
        this.contentsView.setMaxLines(2);
        this.viewPager.setOnPageChangeListener(pageChangeListener);
        this.contentsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MediaFullViewLayout.this.listener != null) {
                    de.greenrobot.event.EventBus.getDefault().post(new UIEvent(UiEventType.ANIMATED_GIF_STOP, null));
                    // The size check guards against a position past the loaded items, for example
                    // before any item has been added.
                    if (adapter.items.size() > currentPosition) {
                        MediaFullViewLayout.this.listener.openActivityDetail(adapter.items.get(currentPosition).getActivity().id);
                    }
                }
            }
        });
        this.activityInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MediaFullViewLayout.this.listener != null) {
                    de.greenrobot.event.EventBus.getDefault().post(new UIEvent(UiEventType.ANIMATED_GIF_STOP, null));
                    if (adapter.items.size() > currentPosition) {
                        MediaFullViewLayout.this.listener.openActivityDetail(adapter.items.get(currentPosition).getActivity().id);
                    }
                }
            }
        });
        this.actorProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MediaFullViewLayout.this.listener != null) {
                    // The actor profile opens only when an item exists at the current position. A
                    // missing item or activity is ignored.
                    ActivityModel activity = adapter.items.size() > currentPosition ? adapter.items.get(currentPosition).getActivity() : null;
                    if (activity != null) {
                        MediaFullViewLayout.this.listener.openMemberProfile(activity.actor);
                    }
                }
            }
        });

        // viewType 별로 ui 표시 정책 다름 그에 따라 설정
        switch (viewType) {
            case ACTIVITY_DETAIL_SCRAP:
            case ACTIVITY_DETAIL:
                countText.setVisibility(View.VISIBLE);
                activityInfoView.setVisibility(View.GONE);
                break;
            case CHAT_LOG_PHOTO:
                countText.setVisibility(View.VISIBLE);
                activityInfoView.setVisibility(View.GONE);
                break;
            // FEED_ALBUM is the only type that shows the activity info panel and the
            // go-to-activity menu item. The counter is shown only for the activity detail, scrap,
            // chat log and album types.
            case FEED_ALBUM:
                countText.setVisibility(View.VISIBLE);
                activityInfoView.setVisibility(View.VISIBLE);
                gotoActivityItem.setVisible(true);
                break;
            case COMMENT_PHOTO:
                countText.setVisibility(View.GONE);
                activityInfoView.setVisibility(View.GONE);
                break;
            case POST_PREVIEW:
                countText.setVisibility(View.GONE);
                activityInfoView.setVisibility(View.GONE);
                break;
            default:
                countText.setVisibility(View.GONE);
                activityInfoView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Field initializers run before the constructor body, so this -1 is always replaced by the
     * constructor argument. loadMore is requested only when the value is positive.
     */
    long activityId = -1;

    /**
     * Appends the items in order and then refreshes the pager.
     */
    public final void addItems(List<MediaFullViewItem> items) {
        for (MediaFullViewItem item : items) {
            adapter.items.add(item);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void showPosition(int position) {
        currentPosition = position;
        int size;
        // Example: with fixedCount 0, five loaded items and position 2, the counter reads "3 / 5".
        // With fixedCount 20, it reads "3 / 20".
        if (fixedCount == 0) {
            size = adapter.items.size();
        } else {
            size = fixedCount;
        }
        countText.setText(position + 1 + " / " + size);
        if (!adapter.items.isEmpty()) {
            MediaFullViewItem item = adapter.items.get(position);
            // PERMISSION
            switch (viewType) {
                case FEED_ALBUM:
                    copyToAlbumItem.setVisible(item.canSaveAlbum(viewType));
                case ACTIVITY_DETAIL:
                case ACTIVITY_DETAIL_SCRAP:
                case COMMENT_PHOTO:
                case CHAT_LOG_PHOTO:
                    reportItem.setVisible(item.canReport(viewType));
                    downloadItem.setVisible(item.canSave(viewType));
                    shareItem.setVisible(item.canShare(viewType));
            }
            // 동영상 공유 안됨
            if (item.isVideo()) {
                shareItem.setVisible(false);
            }
        }
        switch (viewType) {
            case FEED_ALBUM:
                // Actor fields are filled only when the actor is present, while the time, counts
                // and content come from the activity itself. Empty content hides the text view.
                ActivityModel activity = adapter.items.size() > position ? adapter.items.get(position).getActivity() : null;
                if (activity != null) {
                    if (activity.actor != null) {
                        ImageLoader.loadProfile(activity.actor.getAppropriateThumbnailUrl(), actorProfile);
                        actorNameText.setText(activity.actor.getName());
                    }
                    actorTimeText.setText(activity.getCreatedAtDisplayString(true));
                    emotionCountView.setText(String.valueOf(activity.emotionCount));
                    commentCountText.setText(String.valueOf(activity.commentCount));
                    if (activity.content.isEmpty()) {
                        this.contentsView.setVisibility(View.GONE);
                    } else {
                        this.contentsView.setVisibility(View.VISIBLE);
                        this.contentsView.setText(SpanUtils.buildText(activity.content));
                    }
                }
                break;
            case CHAT_LOG_PHOTO:
                // For chat logs, the counter and the download item are hidden when no item is
                // loaded. With items present, the download item keeps the visibility set above.
                activityInfoView.setVisibility(View.GONE);
                if (adapter.items.size() > 0) {
                    countText.setVisibility(View.VISIBLE);
                } else {
                    countText.setVisibility(View.GONE);
                    downloadItem.setVisible(false);
                }
                break;
        }
    }

    /**
     * Copies the updated activity to the current item and to neighbours on both sides that share
     * its id, stopping at the first mismatch in each direction. For ids A A B A with position 0,
     * items 0 and 1 change and item 3 does not.
     */
    public final void updateActivity(ActivityModel activity) {
        adapter.items.get(currentPosition).setActivity(activity);
        for (int i = currentPosition + 1; i < adapter.items.size(); i++) {
            MediaFullViewItem item = adapter.items.get(i);
            if (item.withSameActivityId(activity.id)) {
                item.setActivity(activity);
            } else {
                break;
            }
        }
        for (int i = currentPosition - 1; i >= 0; i--) {
            MediaFullViewItem item = adapter.items.get(i);
            if (item.withSameActivityId(activity.id)) {
                item.setActivity(activity);
            } else {
                break;
            }
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // 데이터가 없는 경우, 로딩 할 수 없으므로 메뉴 클릭 이벤트 처리하지 않음.
        if (adapter.items.size() <= currentPosition) {
            return true;
        }
        MediaFullViewItem itemView = adapter.items.get(currentPosition);
        switch (item.getItemId()) {
            case R.id.menu_share:
                AnalyticsManager.trackEvent(ResourceKeys.mediaFullView, ResourceKeys.shareMedia);
                listener.shareImage(itemView);
                return true;
            case R.id.menu_report:
                listener.reportAbuse(itemView);
                break;
            case R.id.menu_download:
                // Videos go to downloadVideo with their download URL, and images go to saveImage
                // with the original URL. When downloads are not allowed, only the scrap detail
                // view explains why, with a toast.
                if (canDownload) {
                    if (itemView.isVideo()) {
                        listener.downloadVideo(itemView.getVideoDownloadUrl());
                    } else {
                        listener.saveImage(itemView.getOriginalImageUrl());
                    }
                } else {
                    if (viewType == MediaFullViewActivity.ViewType.ACTIVITY_DETAIL_SCRAP) {
                        DialogHelper.showToast(R.string.toast_for_cannot_download_story_media);
                    }
                }
                return true;
            case R.id.menu_copy_to_album:
                AnalyticsManager.trackEvent(ResourceKeys.mediaFullView, ResourceKeys.copyToAlbum);
                listener.selectAlbum(itemView);
                return true;
            case R.id.menu_goto_activity:
                AnalyticsManager.trackEvent(ResourceKeys.mediaFullView, ResourceKeys.gotoActivity);
                // Opens the current item's activity, the same target as tapping the contents or
                // the info panel.
                listener.openActivityDetail(itemView.getActivity().id);
                return true;
        }
        return false;
    }

    public interface MediaFullViewListener {

        public void onPositionChanged(int position);

        public void loadMore();

        public void reportAbuse(MediaFullViewItem item);

        public void saveImage(String originalImageUrl);

        public void downloadVideo(String videoUrl);

        public void shareImage(MediaFullViewItem item);

        public void selectAlbum(MediaFullViewItem item);

        public void close();

        public void openActivityDetail(String activityId);

        public void openMemberProfile(GroupMemberModel model);
    }
}
