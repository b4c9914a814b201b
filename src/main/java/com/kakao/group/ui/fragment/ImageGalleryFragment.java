/*
 * Shows the images of one gallery bucket as a selectable grid and keeps the selection in a shared
 * gallery manager. The host activity's class picks the mode and the manager: ImageGalleryActivity
 * gives IMAGE with ImageGalleryManager, and MediaGalleryActivity gives MIXED_FOR_ALBUM with
 * MixedGalleryManager. Taps arrive through onItemSelected, which checks the count limit, GIF size
 * and GIF-mixing rules before adding to the manager, then redraws the affected cells and the
 * title. Loading results come back as UIEvents in onEventMainThread, and the manager's selection
 * is saved and restored with the fragment's instance state.
 */
package com.kakao.group.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.group.R;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.manager.GalleryManagerBase;
import com.kakao.group.manager.ImageGalleryManager;
import com.kakao.group.manager.MixedGalleryManager;
import com.kakao.group.model.AlbumMediaType;
import com.kakao.group.model.GalleryBucketItem;
import com.kakao.group.model.GalleryImageItem;
import com.kakao.group.model.GalleryItem;
import com.kakao.group.ui.activity.GalleryMediaFullViewActivity;
import com.kakao.group.ui.activity.ImageGalleryActivity;
import com.kakao.group.ui.activity.MediaGalleryActivity;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.activity.base.BaseFragment;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.GalleryImageListLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ImageGalleryFragment extends BaseFragment implements GalleryImageListLayout.GalleryImageSelectListener {
    private GalleryBucketItem bucket;
    private GalleryImageListLayout adapter;
    private AlbumMediaType mediaType;
    private GalleryManagerBase manager;

    /**
     * Cleared only by the posted scroll in onResume, so the jump to the bottom of the grid happens
     * once per fragment instance.
     */
    private boolean firstLoad = true;
    private boolean gifOnlyOneSelect;

    /**
     * Grid positions of selected items, used as a set whose values are always null; onItemSelected
     * redraws each of these cells after every tap.
     */
    private HashMap<Integer,Object> selectedPositions = new HashMap<>();

    public static ImageGalleryFragment newInstance(GalleryBucketItem bucket, boolean gifOnlyOneSelect) {
        ImageGalleryFragment fragment = new ImageGalleryFragment();
        Bundle args = new Bundle();
        args.putParcelable("target_image_bucket", org.parceler.Parcels.wrap(bucket));
        args.putBoolean("gif_only_one_select", gifOnlyOneSelect);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final BaseActivity2 activity = getBaseActivity();
        if (activity instanceof ImageGalleryActivity) {
            mediaType = AlbumMediaType.IMAGE;
        } else if (activity instanceof MediaGalleryActivity) {
            mediaType = AlbumMediaType.MIXED_FOR_ALBUM;
        }
        if (mediaType == AlbumMediaType.IMAGE) {
            manager = ImageGalleryManager.getInstance();
        } else if (mediaType == AlbumMediaType.MIXED_FOR_ALBUM) {
            manager = MixedGalleryManager.getInstance();
        }
        setHasOptionsMenu(true);
        // Must run before the manager is queried below, because the bucket comes from the
        // arguments.
        loadArguments();

        // The manager's selection is restored first so the loop below can map it back to grid
        // positions.
        manager.restoreState(savedInstanceState);
        final List<GalleryItem> newItems = manager.getItemsForBucket(bucket);
        final ArrayList<GalleryItem> selectedItems = manager.selectedItems;
        int newItemSize = manager.getItemsForBucket(bucket).size();
        // Rebuilds selectedPositions by comparing every bucket item with every selected item
        // through equals; for example, if bucket items 2 and 5 are in the manager's selection,
        // keys 2 and 5 are stored.
        for (int i=0; i<newItemSize; i++) {
            final GalleryItem item = newItems.get(i);
            for (GalleryItem selected : selectedItems) {
                if (item.equals(selected)) {
                    selectedPositions.put(i, null);
                }
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        manager.saveState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the arguments again, because the bucket must be set before the layout receives it.
        loadArguments();

        adapter = new GalleryImageListLayout(inflater.getContext(), this, mediaType);
        adapter.bucket = bucket;

        return adapter.rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // When the manager cannot yet supply items, a loading state is shown and loadBuckets
        // starts; the refresh is then left to the UIEvents handled in onEventMainThread.
        if (manager.isLoadable()) {
            refreshGrid();
        } else {
            adapter.showLoading();
            manager.loadBuckets();
        }

        if (firstLoad) {
            // Posted to the root view so the scroll runs after the view is laid out rather than
            // during onResume.
            adapter.rootView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.scrollToBottom();
                    firstLoad = false;
                }
            });
        }
        updateTitle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 1000 is the request code that onPreviewClicked uses for the full view screen. The
            // grid reloads on return only if this fragment is resumed, and a result code of 2000
            // with a non-empty selection hands the selection to the host activity at once.
            case 1000:
                if (isResumed()) {
                    adapter.reloadImages();
                }
                if (resultCode == 2000) {
                    if (manager.selectedItems.size() > 0) {
                        notifyActivityOfChange();
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final boolean onItemSelected(GalleryItem item, int position) {
        // A non-negative index means the item is already selected, so this tap deselects it.
        final int index = manager.indexOfItem(item);
        if (index >= 0) {
            manager.removeItem(item);
            selectedPositions.remove(position);
            updateTitle();
        } else {
            // In single-select mode, a valid image replaces the whole selection and goes straight
            // to the host activity; in IMAGE mode, for example, ImageGalleryActivity finishes with
            // that one item.
            if (manager.getMaxCount() == 1) {
                if (item instanceof GalleryImageItem) {
                    GalleryImageItem selectedItem = (GalleryImageItem) item;
                    // GIF attachments are limited to 3 MB
                    if (selectedItem.isGifImage() && selectedItem.getSize() > 3145728L) {
                        DialogHelper.showToast(getString(R.string.toast_warn_gif_size_max_over));
                        return false;
                    }

                    manager.clearSelection();
                    manager.addItem(item);
                    updateTitle();
                    notifyActivityOfChange();
                }
            } else {
                // In multi-select mode the count limit is checked before any GIF rule, so a full
                // selection always gets the max-count toast.
                if (item instanceof GalleryImageItem) {
                    GalleryImageItem galleryItem = (GalleryImageItem)item;
                    final int selectedCount = manager.selectedItems.size();
                    if (selectedCount >= manager.getMaxCount()) {
                        DialogHelper.showToast(getString(R.string.toast_warn_image_max_over));
                        return false;
                    }

                    // GIF rules apply only in IMAGE mode, and with gifOnlyOneSelect a GIF must be
                    // the only item. The checks run in this order: a second GIF, any item added
                    // next to a selected GIF, a GIF added next to other items, then the size
                    // limit.
                    if (mediaType == AlbumMediaType.IMAGE) {
                        if (galleryItem.isGifImage() && gifOnlyOneSelect && hasGifSelected()) {
                            DialogHelper.showToast(this, getString(R.string.toast_no_more_attach_as_gif_attached));
                            return false;
                        }

                        if (gifOnlyOneSelect && hasGifSelected()) {
                            showGifAttachFailed();
                            return false;
                        }

                        if (galleryItem.isGifImage()) {
                            if (gifOnlyOneSelect) {
                                if (selectedCount > 0) {
                                    showGifAttachFailed();
                                    return false;
                                }
                            }
                            // This is the same 3145728-byte limit (3 × 1024 × 1024) as in
                            // single-select mode.
                            if (galleryItem.getSize() > 3145728L) {
                                DialogHelper.showToast(getString(R.string.toast_warn_gif_size_max_over));
                                return false;
                            }
                            // A GIF that passes the checks is stored on the activity and a send
                            // confirmation dialog opens, whose cancel is handled by the activity's
                            // listener; the item is still added below.
                            if (gifOnlyOneSelect) {
                                if (mediaType == AlbumMediaType.IMAGE) {
                                    final ImageGalleryActivity activity = (ImageGalleryActivity) getBaseActivity();
                                    activity.selectedItem = galleryItem;

                                    DialogHelper.showDialog(activity, DialogHelper.DialogType.GALLERY_SEND_CONFIRM, R.string.msg_for_gif_selected, null)
                                            .setOnCancelListener(activity.createGifCancelListener());
                                }
                            }
                        }
                    }

                    // With exactly 10 items already selected the user gets a warning, but the item
                    // is still added as long as the max count allows it.
                    if (selectedCount == 10) {
                        DialogHelper.showToast(getString(R.string.toast_warn_editable_image_max_over));
                    }
                    manager.addItem(item);
                    selectedPositions.put(position, null);
                    updateTitle();
                }
            }
        }

        // Redraws every remembered selected cell and the tapped one, since a tap can change the
        // state of more than one cell.
        final Set<Integer> keys = selectedPositions.keySet();
        for(int key : keys) {
            adapter.refreshItem(key);
        }
        adapter.refreshItem(position);

        return true;
    }

    /**
     * Casts each selected item to GalleryImageItem; it is reached only from the IMAGE-mode branch
     * of onItemSelected.
     */
    private boolean hasGifSelected() {
        boolean hasGif = false;
        for (GalleryItem e : manager.selectedItems) {
            GalleryImageItem galleryImageItem = (GalleryImageItem) e;
            if (galleryImageItem.isGifImage()) {
                hasGif = true;
                break;
            }
        }
        return hasGif;
    }

    @Override
    public final void onPreviewClicked(GalleryItem selectedItem) {
        // Opens the full view with request code 1000, which onActivityResult handles.
        startActivityForResult(GalleryMediaFullViewActivity.createIntent(getActivity(), bucket, selectedItem, mediaType), 1000);
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        bucket = org.parceler.Parcels.unwrap(bundle.getParcelable("target_image_bucket"));
        gifOnlyOneSelect = bundle.getBoolean("gif_only_one_select");
    }

    private void updateTitle() {
        final int selectedCount = manager.selectedItems.size();
        final int maxCount = manager.getMaxCount();
        // The count label from the string resource is treated as HTML, so the bucket name and
        // label go through Html.fromHtml together.
        String selectText = getString(R.string.label_for_selected_image_count, selectedCount, maxCount);
        getBaseActivity().setTitle(Html.fromHtml(bucket.name + " " + selectText));
    }

    private void showGifAttachFailed() {
        if (mediaType == AlbumMediaType.IMAGE) {
            final ImageGalleryActivity activity = (ImageGalleryActivity) getBaseActivity();
            DialogHelper.showToast(activity, activity.getString(R.string.msg_gif_attach_fail));
        }
    }

    /**
     * EventBus calls this with UIEvents on the main thread, following its method naming
     * convention. Grid refreshes are skipped unless the fragment is resumed, and both load
     * outcomes only ask the host screen to refresh.
     */
    public void onEventMainThread(final UIEvent event) {
        switch (event.uiEventName) {
            case SHOW_GALLERY_ITEMS:
                if (isResumed()) {
                    refreshGrid();
                    adapter.scrollToBottom();
                }
                break;
            case GALLERY_LOADED:
            case GALLERY_LOAD_FAILED:
                refreshHostScreen();
                break;
            case GALLERY_SELECTION_CHANGED:
                // The selection changed outside this grid, so every cell and the title are
                // redrawn.
                adapter.adapter.notifyDataSetChanged();
                updateTitle();
            default:
                break;
        }
    }

    private void refreshGrid() {
        adapter.reloadImages();
        adapter.setContentVisibleAnimated(true);
    }

    private void notifyActivityOfChange() {
        // IMAGE mode ends the picker with the selection, while mixed mode sends the selected
        // images through the media gallery activity.
        if (mediaType == AlbumMediaType.IMAGE) {
            ((ImageGalleryActivity) getBaseActivity()).finishWithSelection();
        } else if (mediaType == AlbumMediaType.MIXED_FOR_ALBUM) {
            ((MediaGalleryActivity)getBaseActivity()).sendSelectedImages();
        }
    }
}
