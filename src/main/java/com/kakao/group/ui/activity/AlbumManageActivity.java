/*
 * Lets the user pick an album of a group, or create one, and returns the chosen id to the caller.
 * onCreate reads the group id and the extra flag. On a fresh start, checkAlbumsOrFetch either
 * shows the chooser from AlbumCache or shows the spinner and starts AlbumListLoadTask, whose
 * success re-runs that check. When showExtra is set, tapping the chooser's bottom row swaps to the
 * new-album editor; its confirm starts AlbumCreateTask, and that task's success finishes with the
 * new album's id. Cancelling the chooser or editor, or any task failure, finishes without setting
 * a result.
 */
package com.kakao.group.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.manager.TaskExecutor;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.store.AlbumCache;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.AlbumModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.adapter.FilterableListAdapter;
import com.kakao.group.ui.dialog.AlbumEditDialog;
import com.kakao.group.ui.dialog.WaitingDialog;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.util.DisplayUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Hosts no layout of its own, only managed dialogs: 0 is the new-album editor, 1 the album chooser
 * and 2 the waiting spinner. The chosen album id is returned as RESULT_OK with the "album_id"
 * extra.
 */
public class AlbumManageActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Holds whichever dialog onCreateDialog built last. The bt_cancel branch of onClick cancels
     * whatever this points to at that moment.
     */
    private Dialog dialog;
    /**
     * Read from the "group_id" extra, with a default of 0. Both tasks and StaleAlbumPruneTask read
     * it directly.
     */
    int groupId;
    /**
     * From the "extra" extra. When true, the chooser keeps its bottom row as a create-album
     * button, and an empty cached list still opens the chooser instead of a toast.
     */
    private boolean showExtra;

    /**
     * Row holder that keeps the name TextView of one chooser row.
     * AlbumPopupAdapter.createViewHolder creates one for each row view.
     */
    private static class AlbumNameHolder {

        TextView nameView;
        public AlbumNameHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    /**
     * Chooser adapter in which every row uses view_album_popup_item and shows only the album name.
     */
    private static class AlbumPopupAdapter extends FilterableListAdapter {

        public AlbumPopupAdapter(Context context) {
            super(context);
        }

        @Override
        protected final void bindViewHolder(int position, Object item, Object holder) {
            AlbumModel model = (AlbumModel) item;
            AlbumNameHolder albumHolder = (AlbumNameHolder) holder;
            albumHolder.nameView.setText(model.name);
        }

        @Override
        public final int getLayoutId(int position) {
            return R.layout.view_album_popup_item;
        }

        @Override
        public final Object createViewHolder(View convertView, Object item, int position) {
            return new AlbumNameHolder(convertView);
        }
    }

    /**
     * Upload mode excludes no album and sets the chooser title through the "dialog_title" extra.
     */
    public static Intent createUploadIntent(Activity caller, int groupId, boolean showExtra) {
        return createIntent(caller, groupId, null, showExtra).putExtra("dialog_title", caller.getString(R.string.label_for_upload_photos_on_album));
    }

    /**
     * A non-null albumId marks the album being moved from; populateAlbumList leaves it out of the
     * list. FLAG_ACTIVITY_NO_ANIMATION on the intent turns off the opening animation.
     */
    public static Intent createIntent(Activity caller, int groupId, String albumId, boolean showExtra) {
        caller.overridePendingTransition(0, 0);
        return new Intent(caller, AlbumManageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("group_id", groupId).putExtra("album_id", albumId).putExtra("extra", showExtra);
    }

    /**
     * Shows the waiting dialog (id 2) before the task starts so it is up while the request runs.
     * Both onTaskSuccess and onTaskFailed dismiss it.
     */
    static void createAlbum(AlbumManageActivity activity, String albumName, String albumDesc) {
        activity.showDialog(2);
        new AlbumCreateTask(activity, activity, TaskType.CREATE_ALBUM, albumName, albumDesc).start();
    }

    // Drops locally stored albums of the group that are no longer in the given list
    static void removeDeletedAlbums(AlbumManageActivity activity, List albums) {
        TaskExecutor.getInstance();
        // The list passed on is the same one the load task just stored in AlbumCache and returns.
        TaskExecutor.submitForResult(new StaleAlbumPruneTask(activity, albums));
    }

    /**
     * Puts the id under "album_id" with RESULT_OK. It serves both a picked row and a newly created
     * album.
     */
    public final void finishWithAlbum(String albumId) {
        Intent intent = new Intent();
        intent.putExtra("album_id", albumId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    @Deprecated
    public void onClick(View v) {
        // vg_bottom gets this listener only when showExtra is true, so the switch from chooser to
        // editor can only happen then.
        switch (v.getId()) {
            case R.id.vg_bottom:
                dismissDialog(1);
                showDialog(0);
                break;
            case R.id.bt_cancel:
                dialog.cancel();
                break;
            default:
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // Managed dialogs are built once per id. onPrepareDialog then runs on every show,
            // including the first, and clears and refills the adapter, so the fill done here is
            // redone.
            case 1:
                // album choose
                dialog = new Dialog(this, R.style.Theme_kakaoGroup_Dialog);
                // It must be requested before setContentView or Android throws.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_album_choose);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Only createUploadIntent sets a title. Otherwise the layout's own title text
                // stays.
                String dialogTitle = getIntent().getStringExtra("dialog_title");
                if (!TextUtils.isEmpty(dialogTitle)) {
                    ((TextView) dialog.findViewById(R.id.tv_title)).setText(dialogTitle);
                }
                ListView listView = (ListView) dialog.findViewById(R.id.lv_items);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        AlbumManageActivity.this.dismissDialog(1);
                        // Rows come from the adapter after the source album was removed, so the id
                        // returned cannot be the excluded one.
                        finishWithAlbum(((AlbumModel) adapterView.getItemAtPosition(position)).id);
                    }
                });
                AlbumPopupAdapter adapter = new AlbumPopupAdapter(this);
                listView.setAdapter(adapter);
                populateAlbumList(dialog, listView, adapter);
                ViewGroup bottomContainer = (ViewGroup) dialog.findViewById(R.id.vg_bottom);
                // With showExtra, the bottom row becomes the create-album button handled in
                // onClick. Without it, the row's children are removed and it shrinks to an 8dp
                // spacer.
                if (showExtra) {
                    bottomContainer.setOnClickListener(this);
                } else {
                    bottomContainer.removeAllViews();
                    bottomContainer.getLayoutParams().height = DisplayUtils.dpToPx(8F);
                }
                // Back, or bt_cancel while the chooser is current, ends the activity with no
                // result set.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        AlbumManageActivity.this.finish();
                    }
                });
                final ViewGroup finalBottomContainer = (ViewGroup) dialog.findViewById(R.id.vg_bottom);
                // Detaches the bottom row's click listener whenever the chooser is dismissed,
                // including when onClick swaps it for the editor.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finalBottomContainer.setOnClickListener(null);
                    }
                });
                // The empty-state text depends on the mode: no excluded album means upload, and an
                // excluded album means moving media.
                String albumId = getIntent().getStringExtra("album_id");
                ((TextView) dialog.findViewById(R.id.tv_empty))
                        .setText(albumId == null ? R.string.label_for_album_list_empty_for_upload
                        : R.string.label_for_album_list_empty_for_move_media);
                return dialog;
            case 2:
                // waiting
                dialog = new WaitingDialog(this, WaitingDialog.WaitingType.DEFAULT, false, true);
                break;
            case 0:
                // new album
                dialog = AlbumEditDialog.create(this, new AlbumEditDialog.Listener() {

                    @Override
                    public final void onCancel() {
                        AlbumManageActivity.this.finish();
                    }

                    @Override
                    public final void onConfirm(final AlbumModel form) {
                        AlbumManageActivity.createAlbum(AlbumManageActivity.this, form.name, form.description);
                    }
                });
                break;
            default:
                // Unknown ids create no dialog.
                return null;
        }
        return dialog;
    }

    @Override
    @Deprecated
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Refills the chooser from the cache each time it is shown, so the list reflects the cache
        // at that moment. populateAlbumList ends with its own notifyDataSetChanged after the
        // refill.
        if (id == 1) {
            ListView listView = (ListView) dialog.findViewById(R.id.lv_items);
            AlbumPopupAdapter adapter = (AlbumPopupAdapter) listView.getAdapter();
            adapter.notifyEnabled = false;
            adapter.clear();
            populateAlbumList(dialog, listView, adapter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        groupId = getIntent().getIntExtra("group_id", 0);
        showExtra = getIntent().getBooleanExtra("extra", false);
        // Only a fresh start decides what to show. After recreation the activity restores its
        // managed dialogs itself.
        if (savedInstanceState == null) {
            checkAlbumsOrFetch();
        }
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent taskSuccess) {
        dismissDialog(2);
        // A finished load goes back through checkAlbumsOrFetch, which picks the chooser or the
        // toast from the cached list.
        if (taskSuccess.taskName == TaskType.LOAD_ALBUMS) {
            checkAlbumsOrFetch();
        } else if (taskSuccess.taskName == TaskType.CREATE_ALBUM) {
            // Closes the editor, posts ALBUM_CREATED with the new album on the default EventBus,
            // then returns its id to the caller.
            dismissDialog(0);
            AlbumModel album = (AlbumModel) taskSuccess.result;
            de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.ALBUM_CREATED, album));
            finishWithAlbum(album.id);
        }
        return false;
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent taskFailed) {
        dismissDialog(2);
        // Either failure ends the activity without a result; both branches do the same thing.
        if (taskFailed.taskName == TaskType.LOAD_ALBUMS) {
            finish();
        } else if (taskFailed.taskName == TaskType.CREATE_ALBUM) {
            finish();
        }
        return true;
    }

    /**
     * Decides from AlbumCache.albumMap alone whether a fetch is needed, so a group key that is
     * present counts as loaded even with an empty list. For example, a cached empty list with
     * showExtra false gives a toast and finish. With showExtra true, the chooser still opens so
     * the user can create an album.
     */
    private void checkAlbumsOrFetch() {
        AlbumCache albumCache = AlbumCache.getInstance();
        int id = groupId;
        if (albumCache.albumMap.containsKey(id)) {
            if (AlbumCache.getInstance().getAlbums(groupId).size() == 0 && !showExtra) {
                DialogHelper.showToast(R.string.toast_error_for_album_not_exists);
                finish();
            } else {
                showDialog(1);
            }
        } else {
            // Spinner first, then the load. Its success calls back into this method.
            showDialog(2);
            new AlbumListLoadTask(this, this, TaskType.LOAD_ALBUMS).start();
        }
    }

    /**
     * Fills the adapter from the cache, drops the source album, then shows either the list or
     * vg_empty_view.
     */
    private void populateAlbumList(Dialog dialog, ListView listView, AlbumPopupAdapter adapter) {
        List<AlbumModel> albums = AlbumCache.getInstance().getAlbums(groupId);
        // This visibility setting is provisional. The block after the exclusion sets it again from
        // the adapter count.
        if (albums.isEmpty()) {
            dialog.findViewById(R.id.vg_empty_view).setVisibility(View.VISIBLE);
        } else {
            dialog.findViewById(R.id.vg_empty_view).setVisibility(View.GONE);
            adapter.addAll(albums);
        }
        String excludeId = getIntent().getStringExtra("album_id");
        if (excludeId != null) {
            // Looks for the first album whose id equals the excluded id. If none matches,
            // excludeAlbum stays null.
            Iterator<AlbumModel> albumIOterator = adapter.items.iterator();
            AlbumModel excludeAlbum = null;
            while (albumIOterator.hasNext()) {
                AlbumModel album = albumIOterator.next();
                if (album.id.equals(excludeId)) {
                     excludeAlbum = album;
                    break;
                }
            }

            adapter.remove(excludeAlbum);
        }
        adapter.notifyDataSetChanged();
        // Decided after the exclusion, so a group whose only album is the source album shows the
        // empty view.
        if (adapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
            dialog.findViewById(R.id.vg_empty_view).setVisibility(View.VISIBLE);
        } else {
            dialog.findViewById(R.id.vg_empty_view).setVisibility(View.GONE);
            // Height is min(visible item count, rows) times the row height. If the count resource
            // were 5, three rows would give three rows' height, and eight rows would give five
            // rows' height with the rest scrolling.
            listView.getLayoutParams().height = Math.min(getResources().getInteger(R.integer.album_choose_visible_item_count), adapter.getCount()) * getResources().getDimensionPixelSize(R.dimen.album_chooser_item_height);
        }
        // Past 6 rows the scrollbar stays visible instead of fading out.
        if (adapter.getCount() > 6) {
            listView.setScrollbarFadingEnabled(false);
        }
    }
}
