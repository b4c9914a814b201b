/*
 * Shows the media grid of one group album, either a regular album read through AlbumApi or the
 * group-wide feed album (album id "feed") read through GroupApi. onCreate resolves the group and
 * album ids from a NAVIGATE URI, the intent extras or saved state, shows any cached album at once
 * and calls reloadAlbum. Every fetch, edit and delete runs as an AbstractTask whose result comes
 * back through onTaskSuccess or onTaskFailed, keyed by TaskType, and is pushed into
 * AlbumMainLayout. Paging is guarded by the shared hasMore and loading flags, and each query's
 * order comes from the bit-encoded state of the nested sort popup. Menu actions hand off to
 * AlbumMediasEditActivity, an edit dialog or a delete confirmation, while new uploads go to
 * GroupPostingService, whose progress and outcome return as UI events.
 */
package com.kakao.group.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.config.TrackingEvents;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.error.StatusError;
import com.kakao.group.manager.TaskExecutor;
import com.kakao.group.io.api.AlbumApi;
import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.cache.GroupAlbumRepository;
import com.kakao.group.io.dto.AlbumMediaPageResponse;
import com.kakao.group.io.dto.GroupMediaPageResponse;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.event.data.NamedCountPair;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.store.AlbumCache;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.cache.GroupMemberCache;
import com.kakao.group.io.task.AbstractTask;
import com.kakao.group.io.task.TaskType;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.AlbumMediaModel;
import com.kakao.group.model.AlbumModel;
import com.kakao.group.model.AlbumPostingModel;
import com.kakao.group.model.EmotionModel;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.MediaModel;
import com.kakao.group.model.BaseMediaModel;
import com.kakao.group.model.MediaType;
import com.kakao.group.service.GroupPostingService;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.dialog.AlbumEditDialog;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.AlbumMainLayout;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.view.ProgressView;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.IntentUtils;
import com.kakao.group.util.StringUtils;
import com.kakao.group.util.ViewUtils;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AlbumMainLayout calls back into the listener methods below (onLoadMore, onRefresh, onMediaClick,
 * onWriteClick, onAddMediaClick), while network results arrive through the task callbacks.
 * albumType, fixed in onCreate, selects between a feed branch and a normal branch in loading,
 * menus and event handling, so a behaviour change usually has to cover both branches.
 */
@Tagged(value = "AlbumView")
public class AlbumMainActivity extends BaseActivity2 implements AlbumMainLayout.AlbumMainListener {
    /**
     * Values for albumType; FEED_ALBUM_TYPE is chosen only when the album id is the literal
     * "feed". The same 0/1 values are also compared against albumLayout.displayMode in the
     * ALBUM_MEDIA_REMOVED handler.
     */
    private static final int NORMAL_ALBUM_TYPE = 0;
    private static final int FEED_ALBUM_TYPE = 1;

    /**
     * Id for the showDialog/onCreateDialog mechanism; dialog ids and activity request codes are
     * separate spaces, so sharing the value 100 with REQUEST_ALBUM_MEDIA_FULL_VIEW does not clash.
     */
    private static final int DIALOG_EDIT_ALBUM = 100;

    /**
     * Request codes for startActivityForResult, each dispatched in onActivityResult.
     */
    private static final int REQUEST_ALBUM_MEDIA_FULL_VIEW = 100;
    private static final int REQUEST_MEDIA_GALLERY = 101;
    private static final int REQUEST_ALBUM_MEDIA_EDITED = 102;

    /**
     * Custom result code; onActivityResult honours it only for REQUEST_ALBUM_MEDIA_FULL_VIEW,
     * where it closes this screen.
     */
    private static final int RESULT_ALBUM_DELETED = 100;

    /**
     * Both ids come from the intent or saved state in onCreate and are written back in
     * onSaveInstanceState; groupId is also overwritten by the group id of every first-page
     * response.
     */
    private String albumId;
    private int groupId;

    /**
     * Set only by applyAlbumResponse from the server's album, so the edit and delete menu items
     * stay hidden until a normal album has loaded, and always stay hidden for the feed album.
     */
    private boolean canEdit = false;
    private boolean canDelete = false;

    /**
     * Kept from onCreateOptionsMenu so onKeyUp can open the overflow on the hardware menu key;
     * null until the menu is first built.
     */
    private Menu optionsMenu;

    private AlbumMainLayout albumLayout;
    private AlbumModel album;
    /**
     * Pagination guard: onLoadMore starts a request only when hasMore is true and loading is
     * false. hasMore starts true so the first scroll can page, and every load response overwrites
     * it; loading is set in onLoadMore and cleared by refresh or load-more success and by any load
     * failure.
     */
    private boolean hasMore = true;
    private boolean loading = false;
    private int albumType = 0;
    private AlbumSortPopup sortPopup;
    /**
     * Encoded sort value last reported by the popup's listener; the API calls read the popup's own
     * isUpdatedSort and isDescending rather than this field.
     */
    int sortType = 0;

    /**
     * Adds the values onCreate reads only for the feed album, where no cached AlbumModel supplies
     * the media count and update time.
     */
    public static Intent createIntentWithCounts(final Context context, final int groupId, final String albumId, final int mediaCount, final String updatedAt) {
        return createIntent(context, groupId, albumId).putExtra("media_count", mediaCount).putExtra("updated_at", updatedAt);
    }

    public static Intent createIntent(final Context context, final int groupId, final String albumId) {
        return createIntentWithStartType(context, groupId, albumId, StartType.NORMAL);
    }

    /**
     * StartType.POST makes onCreate open the media gallery immediately, but only on a fresh start,
     * not on recreation.
     */
    public static Intent createIntentWithStartType(final Context context,
                                                   final int groupId,
                                                   final String albumId,
                                                   final StartType model) {
        return new Intent(context, AlbumMainActivity.class)
                .putExtra("group_id", groupId)
                .putExtra("album_id", albumId)
                .putExtra("start_type", model);
    }

    /**
     * The URI carries the album id as its last path segment and the group id as a query parameter;
     * the internal_redirect extra is what IntentUtils.isInternalRedirect checks in onBackPressed
     * to open the group screen on back.
     */
    public static Intent createDeepLinkIntent(int groupId, String albumId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("kakaogroup://album/" + albumId).buildUpon().appendQueryParameter("group_id", Integer.toString(groupId)).build())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .putExtra("group_id", groupId)
                .putExtra("internal_redirect", true);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsManager.trackScreen(TrackingEvents.ALBUM_SCREEN);

        Intent intent = getIntent();
        boolean redirectable = true;
        // A NAVIGATE intent carries its ids only in the data URI, so they are copied into the
        // extras for the common path below. For example, a URI whose last segment is abc with
        // group_id=42 yields album_id "abc" and group_id 42, while group_id=4x2 fails isDigitsOnly
        // and the screen closes.
        if ("com.kakao.group.action.NAVIGATE".equals(intent.getAction())) {
            String albumId = null;
            String groupId = null;
            Uri uri = intent.getData();
            if (uri != null && uri.getLastPathSegment() != null) {
                albumId = uri.getLastPathSegment();
                groupId = uri.getQueryParameter("group_id");
            }

            redirectable = !TextUtils.isEmpty(albumId) && !TextUtils.isEmpty(groupId) && TextUtils.isDigitsOnly(groupId);
            if (redirectable) {
                intent.putExtra("album_id", albumId);
                intent.putExtra("group_id", Integer.parseInt(groupId));
            }
        }

        // Intents with any other action skip the URI check and go on with whatever extras they
        // carry.
        if (!redirectable) {
            finish();
            return;
        }

        // After recreation the saved ids take precedence; media_count and updated_at further down
        // are still read from the launching intent.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        groupId = bundle.getInt("group_id", 0);
        albumId = bundle.getString("album_id");

        // The title comes from the in-memory GroupCache, so it stays unchanged when the group is
        // not cached.
        if (groupId > 0) {
            final GroupModel autoGroup = GroupCache.getInstance().getGroup(groupId);
            final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            if (autoGroup != null && actionBar != null) {
                actionBar.setTitle(autoGroup.name);
            }

            actionBar.show();
        }

        albumType = "feed".equals(albumId) ? FEED_ALBUM_TYPE : NORMAL_ALBUM_TYPE;

        albumLayout = new AlbumMainLayout(this, this, albumType);
        setContentView(albumLayout.rootView);

        // The feed album is built locally with the count and time passed by
        // createIntentWithCounts. A normal album is looked up in AlbumCache by group, then album
        // id, and may be null until ALBUM_LOAD arrives, so the header is filled early only on a
        // cache hit.
        if (albumType == FEED_ALBUM_TYPE) {
            album = AlbumModel.newFeedAlbum(getApplicationContext());
            album.mediaCount = getIntent().getIntExtra("media_count", 0);
            album.updatedAt = getIntent().getStringExtra("updated_at");
        } else {
            ConcurrentHashMap<String, AlbumModel> groupAlbums = AlbumCache.getInstance().albumsByGroup.get(groupId);
            album = groupAlbums != null ? groupAlbums.get(albumId) : null;
        }

        if (album != null) {
            albumLayout.setAlbum(album);
        }

        // The loading view stays until a first-page success fades in the content or a load failure
        // hides it.
        albumLayout.showLoading();

        // Skipped when restoring state, so the gallery is not reopened on each recreation.
        if (savedInstanceState == null) {
            StartType type = (StartType) getIntent().getSerializableExtra("start_type");
            if (type == StartType.POST) {
                onWriteClick();
            }
        }

        // A transparent background together with outside-touchable and focusable lets a tap
        // outside the popup dismiss it. A sort change restarts from the first page through
        // reloadAlbum, whose result replaces the grid contents.
        sortPopup = new AlbumSortPopup(this);
        sortPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sortPopup.setOutsideTouchable(true);
        sortPopup.setFocusable(true);
        sortPopup.listener = new SortListener() {
            @Override
            public void onSortChanged(int sortType) {
                AlbumMainActivity.this.sortType = sortType;
                reloadAlbum();
            }
        };

        // Fetches from the server even when the cache already supplied an album.
        reloadAlbum();
    }

    @Override
    public void onBackPressed() {
        // For an internal redirect, the group screen is started explicitly (only when groupId is
        // known) with the transition animation suppressed; the base back handling then finishes
        // this activity.
        if (IntentUtils.isInternalRedirect(getIntent())) {
            overridePendingTransition(0, 0);
            if (groupId > 0) {
                startActivity(GroupMainActivity.newGroupIntentWithSource(this, groupId, null, GroupMainActivity.GroupMainSource.ALBUM, false));
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onEventMainThread(final UIEvent event) {
        EmotionModel model;
        switch (event.uiEventName) {
            // Upload state and progress are read from the static GroupPostingService.progress
            // rather than from the event payload.
            case POST_SERVICE_PROGRESS_UPDATED:
                albumLayout.setUploading(GroupPostingService.progress.running);
                albumLayout.uploadProgressBar.updateFromUploadProgress(GroupPostingService.progress);
                break;
            // Success and failure both clear the upload bar and reload the first page, so the grid
            // reflects whatever the server accepted.
            case POST_SERVICE_SUCCESS:
                albumLayout.setUploading(false);
                reloadAlbum();
                break;
            case POST_SERVICE_FAILED:
                albumLayout.setUploading(false);
                reloadAlbum();
                break;
            // Media updates apply only to normal albums; the layout refreshes the single tile with
            // the matching id.
            case ALBUM_MEDIA_EMOTION_CHANGED:
                model = (EmotionModel) event.result;
                if (albumType == NORMAL_ALBUM_TYPE) {
                    albumLayout.onMediaUpdated(model.modelId);
                }
                break;
            case ALBUM_MEDIA_COMMENT_COUNT_CHANGED:
                if (albumType == NORMAL_ALBUM_TYPE) {
                    NamedCountPair countPair = (NamedCountPair) event.result;
                    albumLayout.onMediaUpdated(countPair.name);
                }
                break;
            // The event's Pair holds (album id, media id) and is ignored for other albums. The
            // tile is removed in place, the count lowered by one and the header redrawn without a
            // server round trip; for example, 25 media with one removed shows 24.
            case ALBUM_MEDIA_REMOVED:
                android.support.v4.util.Pair removed = (android.support.v4.util.Pair) event.result;
                if (albumType == NORMAL_ALBUM_TYPE && albumId.equals(removed.first)) {
                    String mediaId = (String) removed.second;
                    // Acts only when the layout's displayMode equals 0; a media id not found in
                    // the grid changes nothing.
                    if (albumLayout.displayMode == NORMAL_ALBUM_TYPE) {
                        AlbumMediaModel media = albumLayout.findAlbumMedia(mediaId);
                        if (media != null) {
                            albumLayout.gridAdapter.items.remove(media);
                            albumLayout.album.mediaCount = albumLayout.album.mediaCount - 1;
                            albumLayout.gridAdapter.notifyDataSetChanged();
                            albumLayout.headerView.setAlbumModel(albumLayout.album);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        // First-page results (FEED_ALBUM_LOAD, ALBUM_LOAD) reveal the content and adopt the
        // response's group id; paging results clear the loading flag. The base class result is
        // returned for every task.
        switch (event.taskName) {
            case TaskType.FEED_ALBUM_LOAD: {
                albumLayout.fadeInContentView();
                GroupMediaPageResponse response = (GroupMediaPageResponse) event.result;
                groupId = response.group.id;
                hasMore = response.hasMore;

                albumLayout.onMediaLoaded(response);

                break;
            }
            case TaskType.FEED_ALBUM_REFRESH:
            case TaskType.FEED_ALBUM_LOAD_MORE: {
                GroupMediaPageResponse response = (GroupMediaPageResponse) event.result;
                loading = false;
                hasMore = response.hasMore;

                albumLayout.onMediaLoaded(response);

                break;
            }
            // Full reload of a normal album: applyAlbumResponse updates permissions and the
            // repository, then the grid items are cleared and refilled. Detaching and reattaching
            // the adapter makes the grid rebuild its views from the new list.
            case TaskType.ALBUM_LOAD: {
                albumLayout.fadeInContentView();
                AlbumMediaPageResponse response = (AlbumMediaPageResponse) event.result;
                groupId = response.group.id;
                hasMore = response.hasMore;
                applyAlbumResponse(response);

                // fall back to the loaded media size when the server gives no count
                if (response.album.mediaCount <= 0) {
                    // For example, a count of 0 with 12 media in the page becomes 12, and a count
                    // of -1 with no media becomes 0.
                    if (response.albumMedia != null && response.albumMedia.size() > 0) {
                        response.album.mediaCount = response.albumMedia.size();
                    } else {
                        response.album.mediaCount = 0;
                    }
                }
                albumLayout.setAlbum(response.album);
                albumLayout.gridAdapter.items.clear();
                albumLayout.addMedia(response.albumMedia);
                albumLayout.gridView.setAdapter(null);
                albumLayout.gridView.setAdapter(albumLayout.gridAdapter);
                albumLayout.stopRefreshing();
                // The footer offers more loading only while the server reports further pages.
                if (response.hasMore) {
                    albumLayout.footerView.setDisplayType(ProgressView.ProgressState.MORE);
                } else {
                    albumLayout.footerView.setDisplayType(ProgressView.ProgressState.HIDDEN);
                }

                break;
            }
            // Refresh and load-more both append the page to the existing items instead of clearing
            // them, then notify the adapter.
            case TaskType.ALBUM_REFRESH:
            case TaskType.ALBUM_LOAD_MORE: {
                AlbumMediaPageResponse response = (AlbumMediaPageResponse) event.result;
                loading = false;
                hasMore = response.hasMore;
                applyAlbumResponse(response);

                albumLayout.setAlbum(response.album);
                albumLayout.addMedia(response.albumMedia);
                albumLayout.gridAdapter.notifyDataSetChanged();
                albumLayout.stopRefreshing();
                if (response.hasMore) {
                    albumLayout.footerView.setDisplayType(ProgressView.ProgressState.MORE);
                } else {
                    albumLayout.footerView.setDisplayType(ProgressView.ProgressState.HIDDEN);
                }

                break;
            }
            // The delete task returns the album id, which is broadcast to other screens before
            // this one closes.
            case TaskType.ALBUM_DELETE: {
                refreshScreen();
                de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.ALBUM_DELETED, event.result));
                finish();
                break;
            }
            // event.result is the album returned by the PUT, not the dialog's input; it is
            // broadcast first and then shown in the header.
            case TaskType.ALBUM_UPDATE:
                refreshScreen();
                de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.ALBUM_UPDATED, event.result));

                final AlbumModel album = (AlbumModel) event.result;
                albumLayout.setAlbum(album);
                break;
        }
        return super.onTaskSuccess(event);
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        // Every load variant resets loading so a later onLoadMore can retry, and switches the
        // footer to its error state.
        switch (event.taskName) {
            case TaskType.FEED_ALBUM_LOAD:
            case TaskType.FEED_ALBUM_LOAD_MORE:
            case TaskType.FEED_ALBUM_REFRESH:
            case TaskType.ALBUM_LOAD:
            case TaskType.ALBUM_LOAD_MORE:
            case TaskType.ALBUM_REFRESH: {
                loading = false;
                albumLayout.hideLoadingView();
                albumLayout.setFooterType(ProgressView.ProgressState.ERROR);
                albumLayout.stopRefreshing();
                break;
            }
            case TaskType.ALBUM_UPDATE: {
                refreshScreen();
                break;
            }
            case TaskType.ALBUM_DELETE: {
                refreshScreen();
                break;
            }
        }

        // the album no longer exists on the server
        if (event.throwable != null && event.throwable instanceof StatusError && ((StatusError) event.throwable).getIntExtra() == -40414) {
            // Checked after the switch for every task type; this event carries no album id, unlike
            // the one posted after a successful delete.
            de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.ALBUM_DELETED));
            finish();
        }
        return super.onTaskFailed(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Rebuilt whenever supportInvalidateOptionsMenu runs, which applyAlbumResponse and
        // onResume both trigger, so edit and delete follow the latest canEdit and canDelete.
        getMenuInflater().inflate(R.menu.album_main, menu);
        optionsMenu = menu;

        menu.findItem(R.id.tag_type);
        MenuItem guideItem = menu.findItem(R.id.tag_type);
        MenuItem deleteItem = menu.findItem(R.id.menu_delete);
        MenuItem editItem = menu.findItem(R.id.menu_edit);

        MenuItem normalDelete = menu.findItem(R.id.menu_normal_album_delete);
        MenuItem normalMove = menu.findItem(R.id.menu_normal_album_move);
        MenuItem normalSave = menu.findItem(R.id.menu_normal_album_save);

        MenuItem feedOtherAction = menu.findItem(R.id.menu_feed_album_save_to_another);
        MenuItem feedSave = menu.findItem(R.id.menu_feed_album_save);

        deleteItem.setVisible(canDelete);
        editItem.setVisible(canEdit);

        // The feed album offers only its two save actions, while a normal album shows the sort
        // item plus move, save and delete; the two sets are never visible together.
        if (albumType == FEED_ALBUM_TYPE) {
            guideItem.setVisible(false);
            normalDelete.setVisible(false);
            normalMove.setVisible(false);
            normalSave.setVisible(false);

            feedOtherAction.setVisible(true);
            feedSave.setVisible(true);
        } else {
            guideItem.setVisible(true);
            normalDelete.setVisible(true);
            normalMove.setVisible(true);
            normalSave.setVisible(true);

            feedOtherAction.setVisible(false);
            feedSave.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key opens the overflow item instead of the default menu; before the
        // menu exists the key falls through to the base class.
        if (keyCode == KeyEvent.KEYCODE_MENU && optionsMenu != null) {
            optionsMenu.performIdentifierAction(R.id.menu_overflow, 0);
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Handled items still fall through to the base implementation, whose result is returned.
        switch (item.getItemId()) {
            case R.id.tag_type:
                AnalyticsManager.trackEvent(TrackingEvents.ALBUM_SCREEN, TrackingEvents.SORT_MENU);
                // Anchored to the top-right of the root view; the y offset is screenWidth (set
                // from the status bar height in the popup's constructor) plus verticalMargin.
                sortPopup.showAtLocation(albumLayout.rootView, Gravity.RIGHT | Gravity.TOP, sortPopup.horizontalMargin, sortPopup.screenWidth + sortPopup.verticalMargin);
                break;
            case R.id.menu_edit:
                AnalyticsManager.trackEvent(TrackingEvents.ALBUM_SCREEN, TrackingEvents.EDIT_ALBUM);

                // The current album is parcelled into the args; onCreateDialog builds the dialog
                // on first use and onPrepareDialog rebinds the album on later shows.
                Bundle editAlbum = new Bundle();
                editAlbum.putParcelable("album", Parcels.wrap(albumLayout.album));
                showDialog(DIALOG_EDIT_ALBUM, editAlbum);
                break;
            case R.id.menu_delete:
                AnalyticsManager.trackEvent(TrackingEvents.ALBUM_SCREEN, TrackingEvents.DELETE_ALBUM);
                // On confirmation, onDialogResult receives this dialog type and starts the
                // delete.
                DialogHelper.showDialog(this, DialogHelper.DialogType.DELETE_ALBUM, R.string.confirm_for_album_delete, null);
                break;
            case R.id.menu_refresh:
                reloadAlbum();
                break;

            // The three normal-album editors need album.mediaCount, so they do nothing until an
            // album is known from cache or ALBUM_LOAD. Each passes the current sort so the editor
            // lists media in the same order, and a RESULT_OK reloads this screen.
            case R.id.menu_normal_album_move:
                AnalyticsManager.trackEvent(TrackingEvents.ALBUM_SCREEN, TrackingEvents.MOVE_MEDIA);
                if (album == null) break;
                startActivityForResult(AlbumMediasEditActivity.createIntent(this, groupId, albumId, AlbumMediasEditActivity.EditType.NORMAL_ALBUM_MOVE, album.mediaCount, sortPopup.isUpdatedSort(), sortPopup.isDescending()), REQUEST_ALBUM_MEDIA_EDITED);
                break;
            case R.id.menu_normal_album_save:
                AnalyticsManager.trackEvent(TrackingEvents.ALBUM_SCREEN, TrackingEvents.SAVE_MEDIA);
                if (album == null) break;
                startActivityForResult(AlbumMediasEditActivity.createIntent(this, groupId, albumId, AlbumMediasEditActivity.EditType.NORMAL_ALBUM_SAVE, album.mediaCount, sortPopup.isUpdatedSort(), sortPopup.isDescending()), REQUEST_ALBUM_MEDIA_EDITED);
                break;
            case R.id.menu_normal_album_delete:
                AnalyticsManager.trackEvent(TrackingEvents.ALBUM_SCREEN, TrackingEvents.DELETE_MEDIA);
                if (album == null) break;
                startActivityForResult(AlbumMediasEditActivity.createIntent(this, groupId, albumId, AlbumMediasEditActivity.EditType.NORMAL_ALBUM_DELETE, album.mediaCount, sortPopup.isUpdatedSort(), sortPopup.isDescending()), REQUEST_ALBUM_MEDIA_EDITED);
                break;
            // The feed entries have no null check; for the feed type, album is set in onCreate and
            // only album tasks, which the feed never starts, replace it.
            case R.id.menu_feed_album_save_to_another:
                AnalyticsManager.trackEvent(TrackingEvents.ALBUM_SCREEN, TrackingEvents.SAVE_MEDIA_TO_ANOTHER_ALBUM);
                startActivityForResult(AlbumMediasEditActivity.createIntent(this, groupId, albumId, AlbumMediasEditActivity.EditType.FEED_ALBUM_SAVE_TO_ANOTHER, album.mediaCount, sortPopup.isUpdatedSort(), sortPopup.isDescending()), REQUEST_ALBUM_MEDIA_EDITED);
                break;

            case R.id.menu_feed_album_save:
                AnalyticsManager.trackEvent(TrackingEvents.ALBUM_SCREEN, TrackingEvents.SAVE_MEDIA);
                startActivityForResult(AlbumMediasEditActivity.createIntent(this, groupId, albumId, AlbumMediasEditActivity.EditType.FEED_ALBUM_SAVE, album.mediaCount, sortPopup.isUpdatedSort(), sortPopup.isDescending()), REQUEST_ALBUM_MEDIA_EDITED);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // On confirm, the name and description are sent as a PUT on a worker task; showProgress
        // runs first and both ALBUM_UPDATE handlers call refreshScreen on either outcome.
        if (id == DIALOG_EDIT_ALBUM) {
            return AlbumEditDialog.create(AlbumMainActivity.this, (AlbumModel) Parcels.unwrap(args.getParcelable("album")), new AlbumEditDialog.Listener() {
                @Override
                public void onCancel() {
                    dismissDialog(DIALOG_EDIT_ALBUM);
                }

                @Override
                public void onConfirm(final AlbumModel album) {
                    showProgress();
                    new AbstractTask(AlbumMainActivity.this, TaskType.ALBUM_UPDATE) {
                        @Override
                        public Object execute() throws Throwable {
                            // The cache key uses the group id from the launching intent (onCreate
                            // copies NAVIGATE ids into it). The cached album is the dialog's
                            // edited copy, while the server's response is what the task returns to
                            // onTaskSuccess.
                            int intentGroupId = AlbumMainActivity.this.getIntent().getIntExtra("group_id", 0);
                            String url = UrlBuilder.format(EncodedConstants.ALBUM_PATH, album.id);
                            AlbumModel updatedAlbum = (AlbumModel) HttpRequests.execute(HttpRequest2.create(HttpRequest2.Method.PUT,
                                    UrlBuilder.buildApiUrl(url),
                                    new CollectionUtils.ListBuilder()
                                            .add(new HttpRequests.Param(EncodedConstants.NAME, album.name))
                                            .add(new HttpRequests.Param(EncodedConstants.DESCRIPTION, album.description)).list,
                                    AlbumModel.class)).body;
                            AlbumCache.getInstance().putAlbum(intentGroupId, album);
                            return updatedAlbum;
                        }
                    }.start();
                }
            });
        } else {
            return super.onCreateDialog(id, args);
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        // Runs on each showDialog, so the form shows the album passed at that moment rather than
        // the one from first creation.
        if (id == DIALOG_EDIT_ALBUM) {
            ((AlbumEditDialog) dialog).setAlbum((AlbumModel) Parcels.unwrap(args.getParcelable("album")));
        } else {
            super.onPrepareDialog(id, dialog, args);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Menu visibility and the upload bar are re-synced on each return so they match the
        // current album rights and GroupPostingService.progress.
        supportInvalidateOptionsMenu();
        albumLayout.setUploading(GroupPostingService.progress.running);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the ids are kept; onCreate fetches everything else again.
        outState.putInt("group_id", groupId);
        outState.putString("album_id", albumId);
    }

    @Override
    public final void onDialogResult(DialogResult dialogResult) {
        // Answer to the menu_delete confirmation. The album is captured before the task starts, so
        // the worker deletes the album shown at confirmation time; the AlbumCache entry is removed
        // only after the DELETE returns, and the id goes to the ALBUM_DELETE success handler.
        if (dialogResult.code == DialogHelper.DialogType.DELETE_ALBUM) {
            final AlbumModel deleteAlbum = albumLayout.album;
            showProgress();

            new AbstractTask(this, TaskType.ALBUM_DELETE) {

                @Override
                public Object execute() throws Throwable {
                    int intentGroupId = AlbumMainActivity.this.getIntent().getIntExtra("group_id", 0);
                    String id = deleteAlbum.id;
                    String url = UrlBuilder.format(EncodedConstants.ALBUM_PATH, id);
                    HttpRequests.execute(HttpRequest2.create(HttpRequest2.Method.DELETE, UrlBuilder.buildApiUrl(url), Void.class));
                    AlbumCache cache = AlbumCache.getInstance();
                    cache.remove(intentGroupId, id);
                    return deleteAlbum.id;
                }
            }.start();

        } else {
            super.onDialogResult(dialogResult);
        }
    }

    @Override
    public final void onLoadMore() {
        // Repeated scroll callbacks while a page is in flight are dropped, and no request is made
        // once the server has reported the last page.
        if (hasMore && !loading) {
            loading = true;
            loadMore();
        }
    }

    @Override
    public final void onMediaClick(final BaseMediaModel item) {
        // AlbumMediaModel items come from normal albums and open the album full view only when the
        // group is cached; it is started for a result so a RESULT_ALBUM_DELETED answer closes this
        // screen too.
        if (item instanceof AlbumMediaModel) {
            AlbumMediaModel albumMedia = (AlbumMediaModel) item;
            AnalyticsManager.trackEvent(TrackingEvents.ALBUM_SCREEN, TrackingEvents.VIEW_MEDIA);
            GroupModel group = GroupCache.getInstance().getGroup(groupId);
            if (group != null) {
                ArrayList<AlbumMediaModel> albumMediaList = new ArrayList<>();
                for (Object obj : albumLayout.gridAdapter.items) {
                    if (obj instanceof AlbumMediaModel) {
                        albumMediaList.add((AlbumMediaModel) obj);
                    }
                }
                ArrayList mediaList = albumLayout.getMediaList();
                startActivityForResult(AlbumMediaFullViewActivity.createGroupAlbumIntent(this, group, album, mediaList, albumMedia.id, sortPopup.isUpdatedSort(), sortPopup.isDescending()), REQUEST_ALBUM_MEDIA_FULL_VIEW);
            }
        } else {
            // Any other item is treated as a feed MediaModel; this branch opens the full view even
            // when the group is not cached, with an empty group name.
            MediaModel media = (MediaModel) item;
            GroupModel groupModel = GroupCache.getInstance().getGroup(groupId);
            String groupName = groupModel != null ? groupModel.name : "";
            startActivity(MediaFullViewActivity.createFeedAlbumIntent(this, groupId, groupName, album.mediaCount, albumLayout.getMediaList(), media));
        }
    }

    @Override
    public final void onWriteClick() {
        AnalyticsManager.trackEvent(TrackingEvents.ALBUM_SCREEN, TrackingEvents.WRITE_MEDIA);

        // A member missing from GroupMemberCache is not treated as a refusal; only a known member
        // without write permission gets the toast, and isPostingBlocked can still stop the gallery
        // from opening.
        GroupMemberModel me = GroupMemberCache.getInstance().get(groupId);
        if (me == null || me.isPostWritable()) {
            if (!isPostingBlocked()) {
                startActivityForResult(MediaGalleryActivity.createIntent(this), REQUEST_MEDIA_GALLERY);
            }
        } else {
            DialogHelper.showToast(R.string.toast_for_post_not_write);
        }
    }

    @Override
    public final void onRefresh() {
        reloadAlbum();
    }

    @Override
    public final void onAddMediaClick() {
        // Unlike onLoadMore, this bypasses the hasMore and loading guard and always requests the
        // next page.
        loadMore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The gallery returns either a list of images or a single video; both become one list for
        // the posting service, tagged with groupId and albumId so the upload goes to this album.
        if (requestCode == REQUEST_MEDIA_GALLERY && resultCode == RESULT_OK) {
            ArrayList photos;
            if (data.getSerializableExtra("media_type") == MediaType.IMAGE) {
                photos = (ArrayList) Parcels.unwrap(data.getParcelableExtra("selected_image_list"));
            } else {
                photos = new ArrayList<>();
                photos.add(Parcels.unwrap(data.getParcelableExtra("selected_video")));
            }

            // reverse images list
            Collections.reverse(photos);

            // After the reverse, a selection [a, b, c] is posted as [c, b, a]; progress and
            // completion return as POST_SERVICE_* events in onEventMainThread.
            startService(GroupPostingService.createAlbumPostingIntent(this, new AlbumPostingModel(
                    groupId,
                    albumId,
                    (MediaType) data.getSerializableExtra("media_type"),
                    photos
            )));
        } else if (requestCode == REQUEST_ALBUM_MEDIA_FULL_VIEW && resultCode == RESULT_ALBUM_DELETED) {
            finish();
        } else if (requestCode == REQUEST_ALBUM_MEDIA_EDITED && resultCode == RESULT_OK) {
            // Changes made in AlbumMediasEditActivity are picked up by reloading the first page.
            reloadAlbum();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The footer shows progress first; the result returns as a *_LOAD_MORE success or failure.
     */
    private void loadMore() {
        albumLayout.setFooterType(ProgressView.ProgressState.MORE);
        if (albumType == FEED_ALBUM_TYPE) {
            new AbstractTask(AlbumMainActivity.this, TaskType.FEED_ALBUM_LOAD_MORE) {
                @Override
                public Object execute() throws Throwable {
                    // The feed's last item id is parsed as a numeric bookmark, for example "1500"
                    // is sent as 1500; with no items it stays -1, the same value reloadAlbum sends
                    // for the first page.
                    long lastUpdatedAt = -1L;
                    if (albumLayout != null) {
                        String bookmark = albumLayout.getLastItemId();
                        if (!StringUtils.isEmpty(bookmark)) {
                            lastUpdatedAt = Long.parseLong(bookmark);
                        }
                    }
                    return GroupApi.getGroupInfo(groupId, lastUpdatedAt);
                }
            }.start();
        } else {
            new AbstractTask(AlbumMainActivity.this, TaskType.ALBUM_LOAD_MORE) {
                @Override
                public Object execute() throws Throwable {
                    // Normal albums page with the last item's id, its taken-at time and the
                    // current sort; an empty grid leaves lastTakenAt null.
                    String lastTakenAt = null;
                    String before;
                    if (albumLayout != null) {
                        before = albumLayout.getLastItemId();
                        int size = albumLayout.gridAdapter.items.size();
                        if (size != 0) {
                            lastTakenAt = albumLayout.gridAdapter.items.get(size - 1).getTakenAt();
                        }
                    } else {
                        before = null;
                    }

                    return AlbumApi.getAlbum(albumId, before, lastTakenAt, sortPopup.isUpdatedSort(), sortPopup.isDescending());
                }
            }.start();
        }
    }

    /**
     * First-page fetch, where -1 and nulls mean no bookmark; the ALBUM_LOAD and FEED_ALBUM_LOAD
     * handlers deliver the result to the layout.
     */
    final void reloadAlbum() {
        if (albumType == FEED_ALBUM_TYPE) {
            new AbstractTask(AlbumMainActivity.this, TaskType.FEED_ALBUM_LOAD) {
                @Override
                public Object execute() throws Throwable {
                    return GroupApi.getGroupInfo(groupId, -1L);
                }
            }.start();
        } else {
            new AbstractTask(AlbumMainActivity.this, TaskType.ALBUM_LOAD) {
                @Override
                public Object execute() throws Throwable {
                    return AlbumApi.getAlbum(albumId, null, null, sortPopup.isUpdatedSort(), sortPopup.isDescending());
                }
            }.start();
        }
    }

    /**
     * Stores a normal-album response as the current album, clears its new badge and recomputes
     * edit and delete rights before rebuilding the menu. The repository sync runs on TaskExecutor
     * off the main thread and replaces the stored album, broadcasting ALBUM_UPDATED, only when
     * nothing is stored or the revision differs. Example: stored revision 3 and response revision
     * 4 replace and notify; equal revisions do nothing.
     */
    private void applyAlbumResponse(AlbumMediaPageResponse response) {

        hasMore = response.hasMore;
        album = response.album;
        album.visibilityNewBadge = false;

        canEdit = album.canEdit();
        canDelete = album.canDelete();
        supportInvalidateOptionsMenu();

        TaskExecutor.getInstance().submitForResult(new TaskExecutor.Task<Object>() {
            @Override
            public Object call() throws Exception {
                AlbumModel cachedAlbum = GroupAlbumRepository.findById(albumId);
                if (cachedAlbum == null || cachedAlbum.revisionNo != album.revisionNo) {
                    GroupAlbumRepository.replace(groupId, album);
                    de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.ALBUM_UPDATED, album));
                }

                return null;
            }
        });
    }

    /**
     * How the activity is opened; POST also opens the media gallery right after creation.
     */
    public enum StartType {
        NORMAL,
        POST
    }

    /**
     * Popup holding the two sort choices. Its sortType packs the field in bit 0 (0 updated, 1
     * taken) and the descending flag in 0x10, and the activity reads it through isUpdatedSort and
     * isDescending for every album query.
     */
    private static class AlbumSortPopup extends PopupWindow implements View.OnClickListener {

        private static final int SORT_TYPE_UPDATED = 0;
        private static final int SORT_TYPE_TAKEN = 1;
        private static final int SORT_TYPE_DESC = 0x10;

        /**
         * Offsets in px from 1dp and 3.5dp, used when the activity positions the popup.
         */
        final int verticalMargin;
        final int horizontalMargin;

        private View takenSortView;
        private View updateSortView;
        /**
         * Holds ViewUtils.getStatusBarHeight, which onOptionsItemSelected adds to the popup's y
         * offset.
         */
        int screenWidth;

        /**
         * Starts at 0, updated ascending, matching the update row being marked selected in the
         * constructor.
         */
        private int sortType = 0;

        SortListener listener;

        public AlbumSortPopup(Context context) {
            super(context);

            screenWidth = ViewUtils.getStatusBarHeight(context);
            setContentView(LayoutInflater.from(context).inflate(R.layout.album_popup_menu, null));

            updateSortView = getContentView().findViewById(R.id.menu_sort_update);
            takenSortView = getContentView().findViewById(R.id.menu_sort_taken);

            ((TextView) updateSortView.findViewById(R.id.menu_text)).setText(R.string.menu_sorting_updated);
            ((TextView) takenSortView.findViewById(R.id.menu_text)).setText(R.string.menu_sorting_taken);

            updateSortView.setOnClickListener(this);
            takenSortView.setOnClickListener(this);

            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

            updateSortView.setSelected(true);

            verticalMargin = DisplayUtils.dpToPx(1.0f);
            horizontalMargin = DisplayUtils.dpToPx(3.5f);
        }

        @Override
        public void onClick(View v) {
            int stringId;
            if (v.getId() == R.id.menu_sort_update) {
                resetSortIcon(takenSortView);
                stringId = (!isDescending() && isUpdatedSort() ? R.string.toast_sorting_updated_desc : R.string.toast_sorting_updated_asc);
                sortType = encodeSortType(SORT_TYPE_UPDATED, !isDescending() && isUpdatedSort());
            } else {
                resetSortIcon(updateSortView);
                stringId = (!isDescending() && isTakenSort() ? R.string.toast_sorting_taken_desc : R.string.toast_sorting_taken_asc);
                sortType = encodeSortType(SORT_TYPE_TAKEN, !isDescending() && isTakenSort());
            }

            // The icon follows the new state: descending shows the asc drawable and ascending the
            // desc drawable, while the other row has been reset to desc and unselected.
            setSortIcon(v, isDescending() ? R.drawable.actionbar_album_sorting_asc : R.drawable.actionbar_album_sorting_desc);

            v.setSelected(true);
            // The listener set in onCreate stores the value and reloads the first page.
            listener.onSortChanged(sortType);
            dismiss();
            DialogHelper.showToast(stringId);
        }

        /**
         * For example, (SORT_TYPE_TAKEN, true) gives 1 | 0x10 = 17, while false leaves the base
         * value unchanged.
         */
        private static int encodeSortType(int sortType, boolean desc) {
            return desc ? sortType | SORT_TYPE_DESC : sortType;
        }

        private static void resetSortIcon(final View view) {
            view.setSelected(false);
            setSortIcon(view, R.drawable.actionbar_album_sorting_desc);
        }

        private static void setSortIcon(final View view, final int drawableResId) {
            view.findViewById(R.id.menu_icon).setBackgroundResource(drawableResId);
        }

        /**
         * Only bit 0 decides the field, so the 0x10 flag does not affect these checks: 17 counts
         * as taken and 16 as updated.
         */
        private boolean isTakenSort() {
            return (sortType & 1) == SORT_TYPE_TAKEN;
        }

        private boolean isDescending() {
            return (sortType & SORT_TYPE_DESC) == SORT_TYPE_DESC;
        }

        private boolean isUpdatedSort() {
            return (sortType & 1) == SORT_TYPE_UPDATED;
        }

    }

    /**
     * Receives the encoded sort value after each tap in the popup.
     */
    public interface SortListener {
        void onSortChanged(int sortType);
    }
}
