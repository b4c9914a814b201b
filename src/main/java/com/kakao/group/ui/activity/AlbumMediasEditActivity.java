/*
 * Multi-select editing screen for the media of a normal album or of a group feed. It loads pages
 * of media into AlbumMediaEditLayout, shows the selection count in the title and in the done menu
 * item, and runs the chosen action on the selected items. The EditType from the intent decides
 * everything else: whether pages come from GroupApi (feed) or AlbumApi (album), the action string
 * sent with each load, the empty-state texts and the title. Load and action results arrive through
 * onTaskSuccess and onTaskFailed, keyed by TaskType. Move and save-to-another go through
 * AlbumManageActivity and onActivityResult, and delete goes through a confirmation dialog and
 * onDialogResult.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;

import com.kakao.group.R;
import com.kakao.group.io.api.AlbumApi;
import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.dto.AlbumMediaPageResponse;
import com.kakao.group.io.dto.GroupMediaPageResponse;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.MediaModel;
import com.kakao.group.model.BaseMediaModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.AlbumMediaEditLayout;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.view.ProgressView.ProgressState;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.DownloadUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumMediasEditActivity extends BaseActivity2 implements AlbumMediaEditLayout.MediaEditLayoutListener {

    /**
     * Request code for the album picker; onActivityResult acts only on a result that carries this
     * code together with RESULT_OK.
     */
    private static final int REQUEST_ALBUM_MOVE = 1000;

    /**
     * The NORMAL_* modes work on a regular album through AlbumApi, and the FEED_* modes work on a
     * group's feed media through GroupApi.
     */
    public enum EditType {NORMAL_ALBUM_MOVE, NORMAL_ALBUM_SAVE, NORMAL_ALBUM_DELETE, FEED_ALBUM_SAVE_TO_ANOTHER, FEED_ALBUM_SAVE}

    /**
     * 앨범 사진을 편집하기 위한 화면.
     *
     * @param context              context
     * @param groupId              그룹 아이디
     * @param albumId              앨범 아이디
     * @param type                 EditType..
     * @param mediaCount           앨범 미디어 수
     * @param isUpdate             getAlbumMedia(정렬 필요한 경우 사용) 저장할 값
     * @param isAsc                getAlbumMedia(정렬 필요한 경우 사용) 저장할 값
     * @return intent.
     */
    public static Intent createIntent(Context context, int groupId, String albumId, EditType type, int mediaCount,
                                      boolean isUpdate, boolean isAsc) {
        // These extra keys must match the ones read in onCreate; edit_type travels as a
        // Serializable enum.
        return new Intent(context, AlbumMediasEditActivity.class)
            .putExtra("group_id", groupId)
            .putExtra("album_id", albumId)
            .putExtra("edit_type", type)
            .putExtra("media_count", mediaCount)
            .putExtra("album_sorting_is_update", isUpdate)
            .putExtra("album_sorting_is_asc", isAsc);
    }

    /**
     * Group whose feed media is loaded in the feed modes; it is also passed to the album picker.
     */
    int groupId;
    /**
     * Source album; used for album-mode page loads, as the current album for the picker, and in
     * the move and delete calls.
     */
    String albumId;
    /**
     * Filter string derived from editType in onCreate and sent with every page load, e.g.
     * NORMAL_ALBUM_MOVE gives "move" and FEED_ALBUM_SAVE_TO_ANOTHER gives "save_album".
     */
    String actionType;
    /**
     * Starts from the intent and is overwritten by each album-mode page response; updateTitle uses
     * it as the total and drops the count part when it is 0.
     */
    int mediaCount;
    AlbumMediaEditLayout mediaLayout;

    /**
     * Created in onCreateOptionsMenu and kept disabled until onSelectionChanged reports at least
     * one selected item.
     */
    private MenuItem doneMenuItem;
    private EditType editType;
    /**
     * True only for the FEED_* modes; picks GroupApi over AlbumApi for both the first page and
     * later pages.
     */
    private boolean isFeedAlbum;
    /**
     * Stops onLoadMore from starting a second page request while one is pending; it is cleared on
     * a load-more success or on any load failure.
     */
    private boolean isLoading = false;
    /**
     * Copied from the latest page response; onLoadMore does nothing while it is false.
     */
    private boolean hasMore;
    /**
     * Passed through unchanged to every AlbumApi.updateAlbum call; when the extras are missing
     * they default to true and false.
     */
    boolean sortingIsUpdate;
    boolean sortingIsAsc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        groupId = intent.getIntExtra("group_id", 0);
        albumId = intent.getStringExtra("album_id");
        editType = ((EditType) intent.getSerializableExtra("edit_type"));
        mediaCount = intent.getIntExtra("media_count", 0);
        sortingIsUpdate = intent.getBooleanExtra("album_sorting_is_update", true);
        sortingIsAsc = intent.getBooleanExtra("album_sorting_is_asc", false);

        // editType must be present, because a switch on a null enum throws NullPointerException;
        // starting this screen through createIntent guarantees it.
        switch (editType) {
            case NORMAL_ALBUM_MOVE:
                isFeedAlbum = false;
                actionType = "move";
                break;
            case NORMAL_ALBUM_SAVE:
                isFeedAlbum = false;
                actionType = "save";
                break;
            case NORMAL_ALBUM_DELETE:
                isFeedAlbum = false;
                actionType = "delete";
                break;
            case FEED_ALBUM_SAVE_TO_ANOTHER:
                isFeedAlbum = true;
                actionType = "save_album";
                break;
            case FEED_ALBUM_SAVE:
                isFeedAlbum = true;
                actionType = "save";
                break;
        }

        // The layout reports selection changes, refresh and load-more back to this activity, which
        // acts as its listener.
        mediaLayout = new AlbumMediaEditLayout(this, this);
        // Set before any media arrives, so the title shows the mode label with 0 selected, plus
        // the intent's mediaCount when that is positive.
        updateTitle(mediaLayout.selectedItems.size());
        setContentView(mediaLayout.rootView);

        // The loading view stays until the first page reaches onTaskSuccess or the failure branch
        // of onTaskFailed.
        mediaLayout.showLoading();

        final int descMainId;
        final int descSubId;

        // Per-mode empty-state texts; they are only seen when the first page comes back empty and
        // showEmptyState is called.
        switch (editType) {

            case FEED_ALBUM_SAVE:
                descMainId = R.string.desc_main_feed_album_save;
                descSubId = R.string.desc_sub_feed_album_save;
                mediaLayout.emptyMainText.setText(mediaLayout.rootView.getContext().getString(descMainId));
                mediaLayout.emptyDescText.setText(mediaLayout.rootView.getContext().getString(descSubId));
                break;
            case FEED_ALBUM_SAVE_TO_ANOTHER:
                descMainId = R.string.desc_main_feed_album_save_to_another;
                descSubId = R.string.desc_sub_feed_album_save_to_another;
                mediaLayout.emptyMainText.setText(mediaLayout.rootView.getContext().getString(descMainId));
                mediaLayout.emptyDescText.setText(mediaLayout.rootView.getContext().getString(descSubId));
                break;
            case NORMAL_ALBUM_DELETE:
                descMainId = R.string.desc_main_normal_album_delete;
                descSubId = R.string.desc_sub_normal_album_delete;
                mediaLayout.emptyMainText.setText(mediaLayout.rootView.getContext().getString(descMainId));
                mediaLayout.emptyDescText.setText(mediaLayout.rootView.getContext().getString(descSubId));
                break;
            case NORMAL_ALBUM_MOVE:
                descMainId = R.string.desc_main_normal_album_move;
                descSubId = R.string.desc_sub_normal_album_move;
                mediaLayout.emptyMainText.setText(mediaLayout.rootView.getContext().getString(descMainId));
                mediaLayout.emptyDescText.setText(mediaLayout.rootView.getContext().getString(descSubId));
                break;
            case NORMAL_ALBUM_SAVE:
                descMainId = R.string.desc_main_normal_album_save;
                descSubId = R.string.desc_sub_normal_album_save;
                mediaLayout.emptyMainText.setText(mediaLayout.rootView.getContext().getString(descMainId));
                mediaLayout.emptyDescText.setText(mediaLayout.rootView.getContext().getString(descSubId));
                break;
        }
        // First page request; everything after this is driven by its result in onTaskSuccess.
        loadAlbumMedia();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from AlbumManageActivity goes ahead; a cancel leaves the selection
        // and the screen as they were.
        if (requestCode == REQUEST_ALBUM_MOVE && resultCode == RESULT_OK) {
            // Progress stays visible until the task's success or failure branch finishes the
            // activity.
            showProgress();

            // Target album chosen in the picker; this local shadows the field, so the move call
            // below reaches the source album through AlbumMediasEditActivity.this.albumId.
            final String albumId = data.getStringExtra("album_id");

            if (editType == EditType.NORMAL_ALBUM_MOVE) {
                // The move sends the source album, the picked album and the selected ids; the
                // selection is read when execute runs, not when the task is created.
                new AbstractTask(this, TaskType.PUT_ALBUM_MEDIA_TAGS) {
                    @Override
                    public Object execute() throws Throwable {
                        ArrayList<String> mediaIds = new ArrayList<String>();
                        for (BaseMediaModel media : mediaLayout.selectedItems) {
                            mediaIds.add(media.getId());
                        }
                        AlbumApi.putAlbumMediaTags(AlbumMediasEditActivity.this.albumId, albumId, mediaIds);
                        return null;
                    }
                }.start();
            } else if (editType == EditType.FEED_ALBUM_SAVE_TO_ANOTHER) {
                // Save-to-another adds the selected feed media to the picked album by id; each
                // item is cast to MediaModel, so any other BaseMediaModel subtype in the selection
                // throws ClassCastException.
                new AbstractTask(this, TaskType.ADD_ALBUM_MEDIA) {
                    @Override
                    public Object execute() throws Throwable {
                        final ArrayList<String> mediaIds = new ArrayList<String>();
                        for (BaseMediaModel media : mediaLayout.selectedItems) {
                            final MediaModel mediaModel = (MediaModel) media;
                            mediaIds.add(mediaModel.getId());
                        }
                        AlbumApi.addAlbumMedia(albumId, mediaIds);
                        return null;
                    }
                }.start();
            }
        }
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent taskSuccessEvent) {
        // Dispatches on the task name; the result is a GroupMediaPageResponse for feed loads and
        // an AlbumMediaPageResponse for album loads.
        switch (taskSuccessEvent.taskName) {
            // The first feed page replaces the whole list, then either the empty state or the
            // content is shown.
            case TaskType.LOAD_FEED_ALBUM_MEDIA:
                mediaLayout.setContentVisibleAnimated(true);
                GroupMediaPageResponse feedAlbumMediaResponse = (GroupMediaPageResponse) taskSuccessEvent.result;

                hasMore = feedAlbumMediaResponse.hasMore;
                ArrayList<BaseMediaModel> media = CollectionUtils.toArrayList(feedAlbumMediaResponse.media);
                mediaLayout.setMedia(media, hasMore);

                updateTitle(mediaLayout.selectedItems.size());
                if (CollectionUtils.isEmpty(feedAlbumMediaResponse.media)) {
                    mediaLayout.showEmptyState();
                } else {
                    mediaLayout.setContentVisibleAnimated(true);
                }
                break;

            // Later feed pages are appended; isLoading is cleared so the next scroll to the end
            // can request another page.
            case TaskType.LOAD_MORE_FEED_ALBUM_MEDIA:
                isLoading = false;
                GroupMediaPageResponse moreFeedAlbumMediaResponse = (GroupMediaPageResponse) taskSuccessEvent.result;

                hasMore = moreFeedAlbumMediaResponse.hasMore;
                ArrayList<BaseMediaModel> moreMedia = CollectionUtils.toArrayList(moreFeedAlbumMediaResponse.media);
                mediaLayout.appendMedia(moreMedia, hasMore);
                updateTitle(mediaLayout.selectedItems.size());
                break;

            // The first album page also refreshes mediaCount from the album, so the title's total
            // follows the server, e.g. 3 selected with mediaCount 42.
            case TaskType.LOAD_ALBUM_MEDIA:
                mediaLayout.setContentVisibleAnimated(true);
                AlbumMediaPageResponse albumMediaResponse = (AlbumMediaPageResponse) taskSuccessEvent.result;

                hasMore = albumMediaResponse.hasMore;
                mediaCount = albumMediaResponse.album.mediaCount;
                ArrayList<BaseMediaModel> albumMedia = CollectionUtils.toArrayList(albumMediaResponse.albumMedia);
                mediaLayout.setMedia(albumMedia, hasMore);

                updateTitle(mediaLayout.selectedItems.size());
                if (CollectionUtils.isEmpty(albumMedia)) {
                    mediaLayout.showEmptyState();
                } else {
                    mediaLayout.setContentVisibleAnimated(true);
                }
                break;

            // Album pages after the first are appended, and mediaCount is refreshed from each
            // response.
            case TaskType.LOAD_MORE_ALBUM_MEDIA:
                isLoading = false;
                AlbumMediaPageResponse moreAlbumMediaResponse = (AlbumMediaPageResponse) taskSuccessEvent.result;

                hasMore = moreAlbumMediaResponse.hasMore;
                mediaCount = moreAlbumMediaResponse.album.mediaCount;
                ArrayList<BaseMediaModel> moreAlbumMedia = CollectionUtils.toArrayList(moreAlbumMediaResponse.albumMedia);

                mediaLayout.appendMedia(moreAlbumMedia, hasMore);
                updateTitle(mediaLayout.selectedItems.size());
                break;

            // All three actions end the same way: the screen refreshes, ALBUM_MEDIA_MULTI_EDITED
            // is posted on the default EventBus for its subscribers, RESULT_OK is returned and the
            // activity finishes.
            case TaskType.ADD_ALBUM_MEDIA:
            case TaskType.DELETE_ALBUM_MEDIA:
            case TaskType.PUT_ALBUM_MEDIA_TAGS:
                refreshScreen();

                de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.ALBUM_MEDIA_MULTI_EDITED));
                setResult(RESULT_OK);
                finish();
                break;
        }
        // The base handling still runs for every task name, including the ones handled above.
        return super.onTaskSuccess(taskSuccessEvent);
    }

    @Override public final boolean onTaskFailed(TaskFailEvent taskFailEvent) {
        // Any load failure, first page or later, clears isLoading so load-more can try again,
        // switches the layout to its error state and stops a running pull-to-refresh.
        switch (taskFailEvent.taskName) {
            case TaskType.LOAD_FEED_ALBUM_MEDIA:
            case TaskType.LOAD_MORE_FEED_ALBUM_MEDIA:
            case TaskType.LOAD_ALBUM_MEDIA:
            case TaskType.LOAD_MORE_ALBUM_MEDIA:
                isLoading = false;
                mediaLayout.hideLoadingView();
                mediaLayout.setDisplayType(ProgressState.ERROR);
                mediaLayout.stopRefresh();
                break;
            // A failed action still closes the screen, but reports RESULT_CANCELED to the caller.
            case TaskType.ADD_ALBUM_MEDIA:
            case TaskType.DELETE_ALBUM_MEDIA:
            case TaskType.PUT_ALBUM_MEDIA_TAGS:
                refreshScreen();

                setResult(RESULT_CANCELED);
                finish();
                break;

        }
        return super.onTaskFailed(taskFailEvent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // onOptionsItemSelected matches on id 100; the item starts disabled because nothing is
        // selected yet.
        final int doneID = 100;
        doneMenuItem = menu.add(0, doneID, 1, R.string.label_menu_done);
        android.support.v4.view.MenuItemCompat.setShowAsAction(doneMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        doneMenuItem.setEnabled(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        List<BaseMediaModel> selectedItems = mediaLayout.selectedItems;

        // The done action runs only while the item is enabled; any other item, or a disabled done
        // item, goes to the base class.
        if (item.getItemId() == 100 && item.isEnabled()) {
            doneMenuAction(selectedItems);
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Move and save-to-another open the album picker and finish in onActivityResult. Both save
     * modes download each item's originalUrl, clear the selection and keep the screen open. Delete
     * first asks for confirmation, and the answer comes back through onDialogResult.
     */
    private void doneMenuAction(List<BaseMediaModel> selectedItems) {
        switch (editType) {
            case NORMAL_ALBUM_MOVE:
                startActivityForResult(AlbumManageActivity.createIntent(this, groupId, albumId, false), REQUEST_ALBUM_MOVE);
                break;

            case NORMAL_ALBUM_SAVE: {
                ArrayList<String> urls = new ArrayList<String>();
                for (BaseMediaModel media : selectedItems) {
                    urls.add(media.originalUrl);
                }
                DownloadUtils.downloadFiles(this, urls);
                // The selection is cleared after the downloads are handed to DownloadUtils, and
                // the screen stays open for another batch.
                mediaLayout.clearSelection();
            }
            break;

            case NORMAL_ALBUM_DELETE:
                // The selected list is passed as the dialog payload, and onDialogResult takes the
                // ids from that payload rather than from the layout.
                DialogHelper.showDialog(AlbumMediasEditActivity.this,
                    DialogHelper.DialogType.DELETE_ALBUM_MEDIA,
                    R.string.confirm_for_album_media_delete, selectedItems);
                break;
            case FEED_ALBUM_SAVE_TO_ANOTHER:
                startActivityForResult(AlbumManageActivity.createIntent(this, groupId, albumId, false), REQUEST_ALBUM_MOVE);
                break;
            case FEED_ALBUM_SAVE:
                ArrayList<String> urls = new ArrayList<String>();
                for (BaseMediaModel media : selectedItems) {
                    urls.add(media.originalUrl);
                }
                DownloadUtils.downloadFiles(this, urls);
                mediaLayout.clearSelection();

                break;
        }
    }

    @Override
    public final void onDialogResult(DialogResult tag) {
        // Only the delete confirmation is handled here; any other dialog result goes to the base
        // class.
        if (tag.code == DialogHelper.DialogType.DELETE_ALBUM_MEDIA) {
            // If the payload is not an ArrayList, the result is ignored and no request is made;
            // otherwise the unchecked cast follows.
            if (tag.payload instanceof ArrayList) {
                final ArrayList<BaseMediaModel> selectedItems = (ArrayList<BaseMediaModel>) tag.payload;
                // Copied into a final local so that the anonymous task can capture it.
                final String albumId = this.albumId;
                showProgress();
                // Delete request; its success or failure branch in the task handlers closes the
                // screen.
                new AbstractTask(this, TaskType.DELETE_ALBUM_MEDIA) {
                    @Override
                    public Object execute() throws Throwable {
                        ArrayList<String> mediaIds = new ArrayList<String>();
                        for (BaseMediaModel media : selectedItems) {
                            mediaIds.add(media.getId());
                        }
                        AlbumApi.deleteAlbumMedia(albumId, mediaIds);
                        return null;
                    }
                }.start();
            }
        } else {
            super.onDialogResult(tag);
        }
    }

    @Override
    public final void onLoadMore() {
        // Ignored when the last page reported no more items or while a page request is pending;
        // the flag is set before the task starts.
        if (hasMore && !isLoading) {
            isLoading = true;
            mediaLayout.setDisplayType(ProgressState.LOADING);
            // Uses the same endpoints as loadAlbumMedia, but the cursor is the layout's last media
            // id, read when the task executes, instead of null.
            if (isFeedAlbum) {
                new AbstractTask(this, TaskType.LOAD_MORE_FEED_ALBUM_MEDIA) {
                    @Override
                    public Object execute() throws Throwable {
                        return GroupApi.getGroupDetailWithFilter(groupId, mediaLayout.getLastMediaId(), actionType);
                    }
                }.start();
            } else {
                new AbstractTask(this, TaskType.LOAD_MORE_ALBUM_MEDIA) {
                    @Override
                    public Object execute() throws Throwable {
                        return AlbumApi.updateAlbum(albumId, mediaLayout.getLastMediaId(), actionType, sortingIsUpdate, sortingIsAsc);
                    }
                }.start();
            }
        }
    }

    @Override
    public final void onRefresh() {
        // Pull-to-refresh reloads from the first page, whose result replaces the list through
        // setMedia.
        loadAlbumMedia();
    }

    @Override
    public final void onSelectionChanged(int selectionCount) {
        // Done becomes usable with one or more selected items and is disabled again at zero.
        doneMenuItem.setEnabled(selectionCount > 0);
        updateTitle(selectionCount);
    }

    /**
     * A null cursor requests the first page; the result comes back as LOAD_FEED_ALBUM_MEDIA or
     * LOAD_ALBUM_MEDIA depending on isFeedAlbum.
     */
    private void loadAlbumMedia() {
        if (isFeedAlbum) {
            new AbstractTask(this, TaskType.LOAD_FEED_ALBUM_MEDIA) {
                @Override
                public Object execute() throws Throwable {
                    return GroupApi.getGroupDetailWithFilter(groupId, null, actionType);
                }
            }.start();
        } else {
            new AbstractTask(this, TaskType.LOAD_ALBUM_MEDIA) {
                @Override
                public Object execute() throws Throwable {
                    return AlbumApi.updateAlbum(albumId, null, actionType, sortingIsUpdate, sortingIsAsc);
                }
            }.start();
        }
    }

    /**
     * Builds the mode's label; when mediaCount is positive, it appends a string formatted from the
     * selected count and mediaCount and parses the whole title as HTML, e.g. 2 and 30.
     */
    private void updateTitle(int selected) {
        String title = "";
        switch (editType) {
            case NORMAL_ALBUM_MOVE:
                title = getString(R.string.title_normal_album_move);
                break;
            case NORMAL_ALBUM_SAVE:
                title = getString(R.string.title_normal_album_save);
                break;
            case NORMAL_ALBUM_DELETE:
                title = getString(R.string.title_normal_album_delete);
                break;
            case FEED_ALBUM_SAVE_TO_ANOTHER:
                title = getString(R.string.title_feed_album_save_to_another);
                break;
            case FEED_ALBUM_SAVE:
                title = getString(R.string.title_feed_album_save);
                break;
        }
        if (mediaCount > 0) {
            setTitle(Html.fromHtml(title + " " + getString(R.string.label_for_selected_image_count, selected, mediaCount)));
        } else {
            setTitle(title);
        }
    }

}
