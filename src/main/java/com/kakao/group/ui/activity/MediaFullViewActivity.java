/*
 * Shows a full-screen pager of images or videos, fed by items passed in the intent, by a shared
 * cache for feed albums, or by chat photo logs loaded in the background. Static factories build
 * the launch intent for each ViewType, and onCreate reads it (or the saved state after
 * recreation), builds the layout and passes the item list to showItems, which fills a fresh pager
 * adapter. The layout calls back through the listener methods for paging, sharing, saving, album
 * copy and navigation. Background tasks report to onTaskSuccess and onTaskFailed, which update the
 * items, the paging cursor and the loading flag, while UI events from elsewhere refresh or close
 * the viewer.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import roboguice.util.SafeAsyncTask;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.chat.db.ChatLogDao;
import com.kakao.group.chat.model.item.ChatLogItem;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.cache.GroupMemberCache;
import com.kakao.group.io.dto.GroupActivityDetailResponse;
import com.kakao.group.io.dto.GroupMediaPageResponse;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.event.data.MediaItemsEvent;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.manager.MediaViewCache;
import com.kakao.group.model.ActivityEmotionModel;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.EmotionModel;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.MediaModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.activity.popup.GroupMemberProfileActivity;
import com.kakao.group.ui.adapter.MediaPagerAdapter;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.MediaFullViewItem;
import com.kakao.group.ui.layout.MediaFullViewLayout;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.ColorUtils;
import com.kakao.group.util.FileExtensionUtils;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.IntentUtils;
import com.kakao.group.util.LogHelper;
import com.kakao.group.util.MediaUtils;
import com.kakao.group.util.SpanUtils;
import com.kakao.loco.json.Json;
import com.kakao.loco.services.carriage.model.ImageAttachment;

import org.parceler.Parcels;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Tagged(name = "PhotoViewer")
public class MediaFullViewActivity extends BaseActivity2 implements MediaFullViewLayout.MediaFullViewListener {

    /**
     * Request code for the album picker started by selectAlbum; onActivityResult acts only on this
     * code with RESULT_OK and passes every other result to the superclass.
     */
    private static final int REQUEST_SELECT_ALBUM_FOR_SAVE_PICTURE = 100;

    private MediaFullViewLayout mediaLayout;

    /**
     * Same list the pager shows; it grows as loadMore pages arrive and is replaced outright when
     * chat log photos finish loading.
     */
    private List<MediaFullViewItem> items = new ArrayList<MediaFullViewItem>();

    /**
     * Paging cursor for loadMore: the media id that the next feed page is requested before, or -1
     * once the server reports no more pages.
     */
    private long beforeMediaId = -1l;

    /**
     * Item waiting for the album picker result; it is saved with the instance state so a recreated
     * activity can still copy it.
     */
    private MediaFullViewItem pendingItem;

    private ViewType viewType;

    /**
     * Index of the page on screen; out-of-range values are reset to 0 in onCreate before the pager
     * is filled.
     */
    private int position;

    /**
     * Guards loadMore so only one page request runs at a time; both task callbacks clear it.
     */
    private boolean loading = false;

    private boolean hasMore = true;

    /**
     * Group used to request more feed media, to open activity details and to look up whether the
     * current member may create albums.
     */
    private int groupId;

    private String groupName;

    /**
     * Chooses how the viewer is filled and what it offers: FEED_ALBUM pages through group media,
     * CHAT_LOG_PHOTO loads from chat logs, and the other types show the items passed in the
     * intent.
     */
    public enum ViewType {
        SINGLE_IMAGE,
        FEED_ALBUM,
        ACTIVITY_DETAIL,
        POST_PREVIEW,
        COMMENT_PHOTO,
        CHAT_LOG_PHOTO,
        ACTIVITY_DETAIL_SCRAP
    }

    /**
     * Common intent for the item-list entry points: items and an optional activity are wrapped
     * with Parceler, and the activity extra is written only when one is given, so onCreate reads a
     * missing model as no activity to attach.
     */
    private static Intent buildIntent(Context context, ViewType type, ActivityModel activity, List<MediaFullViewItem> items, int position, boolean canDownload) {
        Intent intent = new Intent(context, MediaFullViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("media_full_position", position)
            .putExtra("media_full_items", Parcels.wrap(items))
            .putExtra("media_full_view_type", type)
            .putExtra("can_download", canDownload);
        if (activity != null) {
            intent.putExtra("activity_model", Parcels.wrap(activity));
        }
        return intent;
    }

    private static Intent buildIntentDefault(Context context, ViewType type, ActivityModel activity, List<MediaFullViewItem> items, int position) {
        return buildIntent(context, type, activity, items, position, true /* 기본값은 저장 가능 */);
    }

    /**
     * Preview of media picked while writing a post, opened at the given page, with saving allowed.
     */
    public static Intent createPostPreviewIntent(Context context, ArrayList<MediaFullViewItem> items, int position) {
        return buildIntentDefault(context, ViewType.POST_PREVIEW, null, items, position);
    }

    /**
     * Comment photos always open on the first item.
     */
    public static Intent createCommentPhotoIntent(Context context, ArrayList<MediaFullViewItem> items) {
        return buildIntentDefault(context, ViewType.COMMENT_PHOTO, null, items, 0);
    }

    /**
     * 스크랩함의 활동 상세에서 진입하는 사진보기 화면이다.
     * activity는 항상 null이다.
     */
    public static Intent createScrapIntent(Context context, ArrayList<MediaFullViewItem> items, int position, boolean canDownload) {
        // Unlike the other list entry points, the caller decides whether saving is offered.
        return buildIntent(context, ViewType.ACTIVITY_DETAIL_SCRAP, null, items, position, canDownload);
    }

    public static Intent createActivityDetailIntent(Context context, ActivityModel activity, ArrayList<MediaFullViewItem> items, int position) {
        return buildIntentDefault(context, ViewType.ACTIVITY_DETAIL, activity, items, position);
    }

    /**
     * Wraps one URL in a one-item list, so the pager shows a single page at index 0.
     */
    public static Intent createSingleImageIntent(Context context, String url) {
        List<MediaFullViewItem> items = new ArrayList();
        items.add(new MediaFullViewItem(url));
        return buildIntentDefault(context, ViewType.SINGLE_IMAGE, null, items, 0);
    }

    /**
     * Feed album items go through the MediaViewCache singleton instead of the intent, and onCreate
     * reads them back with takeItems. The start index is the selected media's position in the
     * list; if it is not found indexOf gives -1, which onCreate resets to 0. The last item's media
     * id becomes the first paging cursor, so loadMore asks for media older than the last one
     * shown.
     */
    public static Intent createFeedAlbumIntent(Context context, int groupId, String groupName, int position, ArrayList<MediaModel> mediaItems, MediaModel selectedMedia) {
        final List<MediaFullViewItem> items = new ArrayList<MediaFullViewItem>(0);
        final int clickedItemIndex = mediaItems.indexOf(selectedMedia);
        for (MediaModel item : mediaItems) {
            items.add(MediaFullViewItem.valueOf(item));
        }
        long mediaId = items.get(items.size() - 1).mediaId;
        MediaViewCache.getInstance().items = items;
        return new Intent(context, MediaFullViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            .putExtra("media_full_view_type", ViewType.FEED_ALBUM)
            .putExtra("media_full_position", clickedItemIndex)
            .putExtra("media_full_count", position)
            .putExtra("media_full_ivew_before_media_id", mediaId)
            .putExtra("group_id", groupId)
            .putExtra("group_name", groupName);
    }

    /**
     * 채팅 앨범
     */
    public static Intent createChatLogIntent(Context context, long chatId, long chatLogId) {
        // Carries only the chat and log ids; onCreate loads the photo list from the chat log
        // database and opens on the page whose log id matches.
        return new Intent(context, MediaFullViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            .putExtra("chatId", chatId)
            .putExtra("chat_log_id", chatLogId)
            .putExtra("media_full_view_type", ViewType.CHAT_LOG_PHOTO);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // On recreation every field comes from the saved bundle; on a first start it comes from
        // the intent. In both cases feed album items come from MediaViewCache.
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("media_full_position");
            viewType = (ViewType) savedInstanceState.getSerializable("media_full_view_type");
            if (viewType == ViewType.FEED_ALBUM) {
                // onSaveInstanceState put the feed album list into the cache rather than the
                // bundle, so it is read back from there.
                items = MediaViewCache.getInstance().takeItems();
            } else {
                items = Parcels.unwrap(savedInstanceState.getParcelable("media_full_items"));
            }
            beforeMediaId = savedInstanceState.getLong("media_full_ivew_before_media_id");
            groupId = savedInstanceState.getInt("group_id");
            groupName = savedInstanceState.getString("group_name");
            // Defaults to true when the flag was never saved, so paging stays possible.
            hasMore = savedInstanceState.getBoolean("media_full_view_more_media", true);
            // Restores the item chosen for an album copy, so a picker result that arrives after
            // recreation still finds it.
            pendingItem = Parcels.unwrap(savedInstanceState.getParcelable("extra"));
        } else {
            position = getIntent().getIntExtra("media_full_position", 0);
            items = Parcels.unwrap(getIntent().getParcelableExtra("media_full_items"));

            // 이미지 뷰어의 형태
            // 단일, 그룹 뷰어, 피드상세, 글쓰기, 댓글 사진
            viewType = (ViewType) getIntent().getSerializableExtra("media_full_view_type");
            // An intent without a view type is shown as a single image.
            if (viewType == null)
                viewType = ViewType.SINGLE_IMAGE;
            else if (viewType == ViewType.CHAT_LOG_PHOTO) {
                final long chatId = getIntent().getLongExtra("chatId", 0);
                final long logId = getIntent().getLongExtra("chat_log_id", 0);
                // Builds the pager items from the chat's photo logs off the main thread; the
                // result returns as a MediaItemsEvent to onTaskSuccess under LOAD_CHAT_LOG_PHOTOS.
                new AbstractTask(this, TaskType.LOAD_CHAT_LOG_PHOTOS) {
                    @Override
                    public final Object execute() throws Throwable {
                        List<ChatLogItem> logs = ChatLogDao.getPhotoLogs(chatId);
                        List<MediaFullViewItem> list = new ArrayList<MediaFullViewItem>();
                        int position = 0;
                        int count = logs.size();
                        for (int i = 0; i < count; i++) {
                            // Each log's attachment JSON is read as an image attachment, and the
                            // page's MIME type is derived from its URL.
                            ImageAttachment image = Json.read(logs.get(i).attachment, ImageAttachment.class);
                            MediaFullViewItem item = new MediaFullViewItem(image.url);
                            item.setMimeType(FileExtensionUtils.getMimeType(image.url));
                            list.add(item);
                            // Keeps the index of the log whose id matches the one requested, for
                            // example ids 5, 9, 12 with logId 9 give 1; with no match the viewer
                            // opens at 0.
                            position = logs.get(i).getLogId() == logId ? i : position;
                        }
                        return new MediaItemsEvent(position, list);
                    }
                }.start();
            } else if (viewType == ViewType.FEED_ALBUM) {
                items = MediaViewCache.getInstance().takeItems();
            }
            beforeMediaId = getIntent().getLongExtra("media_full_ivew_before_media_id", -1);
            groupId = getIntent().getIntExtra("group_id", 0);
            groupName = getIntent().getStringExtra("group_name");

            // Screen tracking runs only on a first start, not when the activity is recreated.
            AnalyticsManager.trackScreen(ResourceKeys.SCREEN_PHOTO_VIEWER);
        }

        // Read from the intent on every path, because getIntent still returns the launch intent
        // after recreation.
        ActivityModel activityModel = Parcels.unwrap(getIntent().getParcelableExtra("activity_model"));

        // Read even when no such extra was sent, in which case 0 is passed to the layout.
        int count = getIntent().getExtras().getInt("media_full_count", 0);

        // An empty list closes the viewer at once, except for chat log photos, which start empty
        // and are filled when the background load completes.
        if (CollectionUtils.isEmpty(items) && viewType != ViewType.CHAT_LOG_PHOTO) {
            finish();
            return;
        } else if (CollectionUtils.isEmpty(items) && viewType == ViewType.CHAT_LOG_PHOTO) {
            items = new ArrayList();
        }
        boolean canDownload = getIntent().getBooleanExtra("can_download", true);
        // hasMore holds the saved flag after recreation, or its initial true on first start.
        mediaLayout = new MediaFullViewLayout(this, this, hasMore, beforeMediaId, viewType, count, canDownload);
        setContentView(mediaLayout.rootView);
        // Clamps the start page, for example position 5 with 3 items or -1 both become 0; an empty
        // chat log list always starts at 0 until the loaded position replaces it.
        if (position < 0 || position >= items.size()) {
            position = 0;
        }
        ImageLoader.clearMemory();
        // Attaches the activity passed in the intent to every item, which the abuse report and
        // album copy later read through getActivity.
        if (activityModel != null) {
            for (MediaFullViewItem i : items) {
                i.setActivity(activityModel);
            }
        }
        showItems(items);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Feed album items are handed to MediaViewCache instead of the bundle, and onCreate reads
        // them back from there.
        outState.putInt("media_full_position", position);
        if (viewType == ViewType.FEED_ALBUM) {
            MediaViewCache.getInstance().items = items;
        } else {
            outState.putParcelable("media_full_items", Parcels.wrap(items));
        }
        outState.putSerializable("media_full_view_type", viewType);
        outState.putBoolean("media_full_view_more_media", hasMore);
        outState.putLong("media_full_ivew_before_media_id", beforeMediaId);
        outState.putInt("group_id", groupId);
        outState.putString("group_name", groupName);
        outState.putParcelable("extra", Parcels.wrap(pendingItem));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls see the new extras; onCreate does
        // not run again, so the pages on screen stay as they are.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECT_ALBUM_FOR_SAVE_PICTURE && resultCode == RESULT_OK) {
            if (pendingItem != null) {
                // The item is copied into a final local before pendingItem is cleared, so the
                // background task still has it.
                final MediaFullViewItem item = pendingItem;
                final String albumId = data.getStringExtra("album_id");
                showProgress();
                new AbstractTask(this, TaskType.COPY_MEDIA_TO_ALBUM) {
                    @Override
                    public final Object execute() throws Throwable {
                        // Posts the activity id and media id to the chosen album's path; success
                        // and failure come back through the task callbacks under
                        // COPY_MEDIA_TO_ALBUM.
                        String activityId = item.getActivity().id;
                        long mediaId = item.mediaId;
                        String path = UrlBuilder.joinPath(new Object[]{EncodedConstants.ALBUM_PATH_PREFIX, albumId, EncodedConstants.ALBUM_PATH_SUFFIX});
                        ArrayList params = CollectionUtils.ListBuilder.of(new HttpRequests.Param(EncodedConstants.PARAM_ACTIVITY_ID, activityId))
                            .add(new HttpRequests.Param(EncodedConstants.PARAM_MEDIA_ID, Long.toString(mediaId))).list;
                        HttpRequests.execute(HttpRequest2.create(HttpRequest2.Method.POST, UrlBuilder.buildApiUrl(path), params, Void.class));
                        return null;
                    }
                }.start();
                pendingItem = null;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A new adapter is made and set on each call, so a second call, as after chat log photos load,
     * replaces the pages instead of adding to them. The layout's current position is taken from
     * the position field, so set that field first.
     */
    private void showItems(List<MediaFullViewItem> items) {
        MediaFullViewLayout layout = mediaLayout;
        FragmentManager fragmentManager = getSupportFragmentManager();
        int startPosition = position;
        layout.adapter = new MediaPagerAdapter(fragmentManager);
        layout.viewPager.setAdapter(layout.adapter);
        layout.adapter.items.clear();
        for (MediaFullViewItem item : items) {
            layout.adapter.items.add(item);
        }
        layout.adapter.notifyDataSetChanged();
        layout.currentPosition = startPosition;
        layout.viewPager.setCurrentItem(layout.currentPosition);
        layout.showPosition(layout.currentPosition);
    }

    @Override
    public final void close() {
        finish();
    }

    @Override
    public final void loadMore() {
        if (!loading) {
            loading = true;
            new AbstractTask(this, TaskType.LOAD_MORE_MEDIA) {
                @Override
                public final Object execute() throws Throwable {
                    // Requests the group page before the current cursor; onTaskSuccess advances
                    // the cursor and appends the returned media.
                    return GroupApi.getGroupInfo(groupId, beforeMediaId);
                }
            }.start();
        }
    }

    @Override
    public final void openActivityDetail(String activityId) {
        AnalyticsManager.trackEvent(ResourceKeys.CATEGORY_ACTION, ResourceKeys.ACTION_FEED);
        startActivity(ActivityDetailActivity.createIntent(this, groupId, groupName, activityId, false, true, null, 0, false));
    }

    @Override
    public final void onPositionChanged(int position) {
        // Every page change also updates the result intent, so the caller receives the last page
        // viewed when the viewer closes.
        this.position = position;
        setResult(RESULT_OK, new Intent().putExtra("media_full_position", position));
    }

    @Override
    public final void openMemberProfile(GroupMemberModel memberItem) {
        GroupMemberProfileActivity.launchById(this, memberItem.groupId, memberItem.id);
    }

    @Override
    public final void shareImage(final MediaFullViewItem item) {
        // Downloads the original image in the background and offers it to other apps through
        // ACTION_SEND with the item's MIME type. Both outcomes call refreshScreen after the
        // showProgress call made here.
        showProgress();
        new SafeAsyncTask<File>() {

            @Override
            protected final void onSuccess(File result) throws Exception {
                refreshScreen();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(result)).setType(item.getMimeType());
                // startActivity throws when no app can handle the intent, so the share is checked
                // first and a toast is shown instead.
                if (IntentUtils.canResolve(MediaFullViewActivity.this, intent)) {
                    MediaFullViewActivity.this.startActivity(intent);
                } else {
                    DialogHelper.showToast(R.string.error_message_for_share_app_not_exists);
                }
            }

            @Override
            public File call() throws Exception {
                return ColorUtils.downloadImage(MediaFullViewActivity.this, item.getOriginalImageUrl(), false);
            }

            @Override
            protected final void onException(Exception e) throws RuntimeException {
                refreshScreen();
                DialogHelper.showToast(R.string.toast_for_image_save_error);
            }

        }.start();
    }

    @Override
    public final void selectAlbum(MediaFullViewItem pendingItem) {
        // Remembered until the picker returns to onActivityResult. Album creation is offered only
        // when the current member is cached and is allowed to create albums.
        this.pendingItem = pendingItem;
        GroupMemberModel currentMe = GroupMemberCache.getInstance().get(groupId);
        boolean canCreateAlbum = currentMe != null ? currentMe.isAlbumCreatable() : false;
        startActivityForResult(AlbumManageActivity.createIntent(this, groupId, null, canCreateAlbum), REQUEST_SELECT_ALBUM_FOR_SAVE_PICTURE);
    }

    @Override
    public final void reportAbuse(MediaFullViewItem activity) {
        // Items without an activity give no report target, so nothing opens.
        if (activity.getActivity() != null) {
            startActivity(AbuseReportActivity.buildReportIntent(this, activity.getActivity().id));
        }
    }

    @Override
    public final void saveImage(final String url) {
        AnalyticsManager.trackEvent(ResourceKeys.SCREEN_PHOTO_VIEWER, ResourceKeys.ACTION_DOWNLOAD);
        showProgress();
        new SafeAsyncTask<File>() {

            @Override
            public File call() throws Exception {
                // Saves the image at the given URL in the background, passing true where
                // shareImage passes false; both outcomes call refreshScreen and show a toast.
                return ColorUtils.downloadImage(MediaFullViewActivity.this, url, true);
            }

            @Override
            protected final void onSuccess(File result) throws Exception {
                refreshScreen();
                DialogHelper.showToast(R.string.toast_for_save_image);
            }

            @Override
            protected final void onException(Exception e) throws RuntimeException {
                refreshScreen();
                DialogHelper.showToast(R.string.toast_for_image_save_error);
            }

        }.start();
    }

    @Override
    public final void downloadVideo(String url) {
        AnalyticsManager.trackEvent(ResourceKeys.SCREEN_PHOTO_VIEWER, ResourceKeys.ACTION_DOWNLOAD);
        try {
            // The start toast is shown before openUrl, so a failure shows it and then the error
            // toast; any Throwable is logged and does not leave this method.
            DialogHelper.showToast(R.string.toast_for_start_download_video);
            MediaUtils.openUrl(this, groupName, url);
        } catch (Throwable e) {
            LogHelper.Logger.error(e);
            DialogHelper.showToast(R.string.toast_for_video_save_error);
        }
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            case TaskType.LOAD_MORE_MEDIA:
                // Cleared only when a page load finishes.
                loading = false;
                // The cursor advances only while more pages exist. For example, media ids 40, 38,
                // 31 with hasMore true set it to 31, and hasMore false sets it back to -1.
                GroupMediaPageResponse response = (GroupMediaPageResponse) event.result;
                hasMore = response.hasMore;
                if (hasMore) {
                    beforeMediaId = response.media.get(response.media.size() - 1).id;
                } else {
                    beforeMediaId = -1l;
                }

                List<MediaModel> models = response.media;
                List<MediaFullViewItem> list = new ArrayList<MediaFullViewItem>(0);
                for (MediaModel item : models) {
                    list.add(MediaFullViewItem.valueOf(item));
                }
                // New pages go to the layout and are also appended to the items field.
                items.addAll(list);
                mediaLayout.addItems(list);
                // The layout's showActor flag follows hasMore after every page.
                mediaLayout.showActor = hasMore;
                break;
            case TaskType.LOAD_CHAT_LOG_PHOTOS:
                MediaItemsEvent mediaItemsEvent = (MediaItemsEvent) event.result;
                // Replaces the empty list built in onCreate and rebuilds the pager at the matching
                // log's position.
                items = mediaItemsEvent.items;
                position = mediaItemsEvent.position;
                showItems(items);
                break;
            case TaskType.COPY_MEDIA_TO_ALBUM:
                refreshScreen();
                DialogHelper.showToast(R.string.toast_for_media_copy_to_album_success);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        switch (event.taskName) {
            case TaskType.LOAD_MORE_MEDIA:
                // Clearing the flag on failure lets the next loadMore call try again.
                loading = false;
                break;
            case TaskType.COPY_MEDIA_TO_ALBUM:
                refreshScreen();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onEventMainThread(UIEvent event) {
        switch (event.uiEventName) {
            case ACTIVITY_DELETED:
                finish();
                break;
            case UPDATE_ACTIVITY: {
                // When the current page belongs to the updated activity, the visible header and
                // content text are refreshed directly. Otherwise only the first item with that
                // activity id gets the new model, and the adapter is notified.
                GroupActivityDetailResponse response = (GroupActivityDetailResponse) event.result;
                MediaFullViewLayout layout = mediaLayout;
                ActivityModel activity = response.activity;
                // Assumes the current position is within the adapter list, since
                // get(currentPosition) is called without a range check.
                if (layout.adapter.items != null) {
                    if (layout.adapter.items.get(layout.currentPosition).withSameActivityId(activity.id)) {
                        layout.updateActivity(activity);
                        layout.contentsView.setText(SpanUtils.buildText(layout.adapter.items.get(layout.currentPosition).getActivity().content, null));
                        break;
                    }
                    // 현재 페이지가 아니면 같은 활동의 아이템을 찾아 갱신한다
                    for (MediaFullViewItem item : layout.adapter.items) {
                        if (item.withSameActivityId(activity.id)) {
                            item.setActivity(activity);
                            layout.adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                break;
            }
            // Applies the new emotion to the activity of the current page and updates the visible
            // count; otherwise it updates the first item with the same activity id and notifies
            // the adapter.
            case ACTIVITY_POST_EMOTION_IN_DETAIL: {
                MediaFullViewLayout layout = mediaLayout;
                EmotionModel emotion = (EmotionModel) event.result;
                if (layout.adapter.items != null) {
                    MediaFullViewItem current = layout.adapter.items.get(layout.currentPosition);
                    if (current.withSameActivityId(emotion.modelId)) {
                        ActivityModel activity = current.getActivity();
                        activity.updateMyEmotion((ActivityEmotionModel) emotion.newEmotion);
                        layout.updateActivity(activity);
                        layout.emotionCountView.setText(String.valueOf(activity.emotionCount));
                        break;
                    }
                    for (MediaFullViewItem item : layout.adapter.items) {
                        if (item.withSameActivityId(emotion.modelId)) {
                            item.getActivity().updateMyEmotion((ActivityEmotionModel) emotion.newEmotion);
                            layout.adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                break;
            }
            case SET_FLIP_ENABLED: {
                // Turns pager swiping on or off, for example while a page handles its own
                // gestures.
                boolean isEnabled = (Boolean) event.result;
                mediaLayout.viewPager.setFlipEnabled(isEnabled);
                break;
            }
            case DRAW_FAIL:
                finish();
                break;
            // Top and bottom bars are toggled together, and the top bar's visibility decides which
            // way: visible hides both, anything else shows both.
            case UPDATE_TOP_CONTROL_VISIBILITY: {
                MediaFullViewLayout layout = mediaLayout;
                if (layout.topView.getVisibility() == View.VISIBLE) {
                    layout.topView.setVisibility(View.GONE);
                    layout.bottomView.setVisibility(View.GONE);
                    break;
                }
                layout.topView.setVisibility(View.VISIBLE);
                layout.bottomView.setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;
        }
    }
}
