/*
 * Hosts image selection. A MediaPickerFragment lists albums, and choosing one swaps in an
 * ImageGalleryFragment for that bucket. The selection lives in the ImageGalleryManager singleton,
 * not in this activity. Finishing does one of three things: returns the images as
 * "selected_image_list", forwards them to WriteArticleActivity when launched with
 * "opend_from_photos", or first sends them through ImageEditorActivity. A camera capture from
 * PickMediaActivity is added to the selection and finished at once. Selection is saved with the
 * instance state and cleared in all three gallery managers on destroy.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import de.greenrobot.event.EventBus;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.manager.ImageGalleryManager;
import com.kakao.group.manager.MixedGalleryManager;
import com.kakao.group.manager.VideoGalleryManager;
import com.kakao.group.model.AlbumMediaType;
import com.kakao.group.model.GalleryBucketItem;
import com.kakao.group.model.GalleryImageItem;
import com.kakao.group.model.GalleryItem;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.activity.image_editor.ImageEditorActivity;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.fragment.ImageGalleryFragment;
import com.kakao.group.ui.fragment.MediaPickerFragment;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.util.DeviceUtils;

import org.parceler.Parcels;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 이미지 갤러리를 출력한다.
 */
@Tagged(value = "ImageGallery")
public class ImageGalleryActivity extends BaseActivity2 {
    /**
     * 다음 버튼 메뉴
     */
    private MenuItem nextMenuItem = null;
    /**
     * 카메라 버튼 메뉴
     */
    private MenuItem cameraMenuItem = null;

    /**
     * This is set once in onCreate, before the options menu is built. When it is false, the camera
     * item is never added.
     */
    private boolean cameraAvailable = false;
    /**
     * SelectionCancelListener reads this field and removes the item from the selection when the
     * GIF notice is cancelled.
     */
    public GalleryItem selectedItem;
    /**
     * Defaults to true when the extra is missing, as with createSelectionIntent. It is handed to
     * each ImageGalleryFragment that is created.
     */
    private boolean gifOnlyOneSelect;


    /**
     * The preselected items are copied into an ArrayList so Parceler can wrap them, and a null
     * list gives an empty one. The button label is fixed to the attach string.
     */
    public static Intent createSelectionIntent(final Context context, final int maxCount,
                                               final List<GalleryImageItem> preSelectedList) {
        ArrayList<GalleryImageItem> list = new ArrayList<GalleryImageItem>();
        if (preSelectedList != null) {
            for (GalleryImageItem galleryImageItem : preSelectedList) {
                list.add(galleryImageItem);
            }
        }
        return new Intent(context, ImageGalleryActivity.class)
                .putExtra("max_image_count", maxCount)
                .putExtra("extra_label_id", R.string.label_menu_attach)
                .putExtra("pre_selected_images", Parcels.wrap(list));
    }

    /**
     * Carries no preselected images. The flag is stored as "gif_only_one_select", and stringId
     * becomes the label passed on to the editor.
     */
    public static Intent createSingleSelectIntent(final Context context, final int maxCount, final boolean
            onlyOneSelectType, final int stringId) {
        return new Intent(context, ImageGalleryActivity.class)
                .putExtra("max_image_count", maxCount)
                .putExtra("extra_label_id", stringId)
                .putExtra("gif_only_one_select", onlyOneSelectType);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraAvailable = DeviceUtils.hasCamera(this);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(R.id.content);
        setContentView(frameLayout);
        getWindow().setBackgroundDrawable(null);
        gifOnlyOneSelect = this.getIntent().getBooleanExtra("gif_only_one_select", true);
        final ImageGalleryManager galleryManager = ImageGalleryManager.getInstance();
        // The selection is restored before the first-launch check. A recreated activity keeps its
        // selection and lets the fragment manager bring back its fragment instead of adding a new
        // one.
        galleryManager.restoreState(savedInstanceState);
        if (savedInstanceState == null) {
            // 미리 선택된 아이템을 넣는다.
            List<GalleryImageItem> preSelectedItems = null;
            final ArrayList parcelable = Parcels
                    .unwrap(getIntent().getParcelableExtra("pre_selected_images"));

            if (parcelable != null) {
                preSelectedItems = (ArrayList<GalleryImageItem>)parcelable;
            }

            if (preSelectedItems == null) {
                preSelectedItems = new ArrayList<GalleryImageItem>();
            }
            // Preselected images are added only on first launch. After a recreation they come back
            // through restoreState instead.
            for (GalleryItem galleryItem : preSelectedItems) {
                galleryManager.addItem(galleryItem);
            }

            // Falls back to 1 when the caller passed no maximum.
            galleryManager.maxImageCount = getIntent().getIntExtra("max_image_count", 1);
            final MediaPickerFragment fragment = MediaPickerFragment.newInstance(this, AlbumMediaType.IMAGE);

            // The tag "frag" is how onCreateOptionsMenu finds out which fragment is showing.
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, "frag")
                    .commitAllowingStateLoss();
        }
        // Buckets load on every create. The outcome arrives later as a GALLERY_LOADED or
        // GALLERY_LOAD_FAILED event in onEventMainThread.
        galleryManager.loadBuckets();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        int groupId = 0;
        // Ids 0x01 and 0x02 are the ones matched in onOptionsItemSelected.
        nextMenuItem = menu.add(groupId, 0x01, 2, R.string.label_for_next);
        MenuItemCompat.setShowAsAction(nextMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        // Without a camera, Next is always visible. With one, Next shows only over an
        // ImageGalleryFragment and Camera only over the album list. onEventMainThread rebuilds the
        // menu when a bucket opens.
        if (cameraAvailable) {
            cameraMenuItem = menu.add(groupId, 0x02, 3, R.string.label_for_media_camera)
                    .setIcon(R.drawable.selector_btn_photo_camera);
            MenuItemCompat.setShowAsAction(cameraMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
            final Fragment fragment = getSupportFragmentManager().findFragmentByTag("frag");
            boolean showNext = fragment instanceof ImageGalleryFragment;
            nextMenuItem.setVisible(showNext);
            cameraMenuItem.setVisible(!showNext);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        boolean consume = true;
        ImageGalleryManager galleryManager = ImageGalleryManager.getInstance();
        int selectedImageCount = galleryManager.selectedItems.size();
        switch (menuItem.getItemId()) {
            case 0x01:
                // Next with nothing selected only shows a toast.
                if (selectedImageCount > 0) {
                    finishWithSelection();
                } else {
                    DialogHelper.showToast(R.string.msg_for_warn_photo_selection_empty);
                }
                break;
            case 0x02:
                // The camera opens only while there is room, e.g. with a maximum of 5 and 5
                // already selected, a toast is shown instead.
                if (selectedImageCount < galleryManager.getMaxCount()) {
                    openMediaPicker();
                } else {
                    DialogHelper.showToast(getString(R.string.toast_warn_image_max_over));
                }
                break;
            default:
                consume = super.onOptionsItemSelected(menuItem);
                break;
        }
        return consume;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        lifecycleHelper.handleActivityResult();
        ImageGalleryManager galleryManager = ImageGalleryManager.getInstance();
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 0x65 is the request code used by openMediaPicker. The captured file becomes a
                // new item in extraItems and selectedItems, is added to the manager, and the
                // screen finishes with the selection right away.
                case 0x65:
                    String mediaPath = data.getStringExtra("media_path");
                    GalleryImageItem newItem = GalleryImageItem.newItemWithOriginalFile(new File(mediaPath));
                    galleryManager.extraItems.add(newItem);
                    galleryManager.selectedItems.add(newItem);
                    galleryManager.addItem(newItem);
                    finishWithSelection();
                    return;
                // 103 equals 0x67, the code finishWithSelection uses to start the image editor.
                case 103:
                    if (data != null) {
                        // When launched from photos, the editor's list is forwarded to
                        // WriteArticleActivity, but only if the selection is not empty. The screen
                        // then closes either way. Otherwise the editor's result intent is passed
                        // straight back to the caller.
                        if (getIntent().getBooleanExtra("opend_from_photos", false)) {
                            if (galleryManager.selectedItems.size() > 0) {
                                int mGroupId = getIntent().getIntExtra("group_id", 0);
                                final ArrayList<GalleryImageItem> resultList = Parcels
                                        .unwrap(data.getParcelableExtra("selected_image_list"));
                                startActivity(WriteArticleActivity
                                        .createImageListIntent(activity, mGroupId, getIntent().getStringExtra
                                                ("group_name"),
                                                resultList));
                            }
                            finish();
                        } else {
                            setResult(RESULT_OK, data);
                            finish();
                        }
                        // A zero transition closes the screen without an exit animation.
                        overridePendingTransition(0, 0);
                        return;
                    }
                default:
                    break;
            }
        }
        // Results that are not OK, and request codes not matched above, go to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 선택한 이미지로 종료하거나 편집 화면을 띄운다.
     */
    public final void finishWithSelection() {
        ImageGalleryManager galleryManager = ImageGalleryManager.getInstance();
        if (galleryManager.selectedItems.size() > 0) {
            // Each selected item is cast to GalleryImageItem, because this screen only deals with
            // images.
            List<GalleryImageItem> selectedItems = new ArrayList<GalleryImageItem>();
            for (GalleryItem galleryItem : galleryManager.selectedItems) {
                selectedItems.add((GalleryImageItem)galleryItem);
            }

            // Keeps the most recent items when the selection is over the maximum, e.g. 7 selected
            // with a maximum of 5 gives subList(2, 7), the last five.
            if (selectedItems.size() > galleryManager.getMaxCount()) {
                selectedItems = new ArrayList<GalleryImageItem>(selectedItems.subList(
                        selectedItems.size() - galleryManager.getMaxCount(), selectedItems.size()));
            }
            // 모든 이미지가 GIF 인지 여부
            boolean animatedGif = true;
            ArrayList<GalleryImageItem> baseItems = new ArrayList<GalleryImageItem>(selectedItems.size());
            for (GalleryItem item : selectedItems) {
                baseItems.add((GalleryImageItem)item);
                // One non-GIF item turns the flag false for the whole list.
                animatedGif = animatedGif && "image/gif".equals(item.getMimeType());
            }

            // The editor is skipped when every image is a GIF or there are more than 10. For
            // example, 12 images are returned directly, while 3 JPEGs open the editor first.
            if (animatedGif || selectedItems.size() > 10) {
                Intent intent = new Intent();
                intent.putExtra("selected_image_list", Parcels.wrap(baseItems));
                if (getIntent().getBooleanExtra("opend_from_photos", false)) {
                    int mGroupId = getIntent().getIntExtra("group_id", 0);
                    startActivity(WriteArticleActivity
                            .createImageListIntent(activity, mGroupId, getIntent().getStringExtra("group_name"),
                                    baseItems));
                    finish();
                } else {
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                int labelId = getIntent().getIntExtra("extra_label_id", R.string.label_menu_attach);
                // The editor's answer comes back to onActivityResult with request code 0x67 (103).
                // The label defaults to the attach string.
                startActivityForResult(ImageEditorActivity.createIntent(this, baseItems, labelId, true), 0x67);
            }
            overridePendingTransition(0, 0);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The managers are singletons, so the selection is cleared here. Otherwise it would still
        // be there when the gallery is opened again.
        ImageGalleryManager.getInstance().clearSelection();
        VideoGalleryManager.getInstance().clearSelection();
        MixedGalleryManager.getInstance().clearSelection();
        setResult(RESULT_CANCELED);
    }

    @Override
    public final void onDialogResult(final DialogResult tag) {
        switch (tag.code) {
            case DialogHelper.DialogType.GALLERY_EXIT_CONFIRM:
                finish();
                break;
            case DialogHelper.DialogType.GALLERY_SEND_CONFIRM:
                this.finishWithSelection();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the manager's selection, which restoreState reads back in onCreate.
        ImageGalleryManager.getInstance().saveState(outState);
    }

    @Override
    public final boolean onTaskFailed(final TaskFailEvent event) {
        switch (event.taskName) {
            case TaskType.GALLERY_TASK:
                // A failed gallery task shows its toast, and the screen stays open.
                refreshScreen();
                DialogHelper.showToast(event.getToastMessage(this));
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onEventMainThread(final UIEvent uiEvent) {
        switch (uiEvent.uiEventName) {
            case GALLERY_BUCKET_SELECTED:
                GalleryBucketItem bucketItem = (GalleryBucketItem)uiEvent.result;
                ImageGalleryFragment fragment = ImageGalleryFragment.newInstance(bucketItem, gifOnlyOneSelect);
                // The bucket screen goes on the back stack under "list", so Back returns to the
                // album list with reversed slide animations.
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right).replace(R.id.content, fragment, "frag")
                        .addToBackStack("list").commitAllowingStateLoss();
                // The menu is rebuilt so Next replaces Camera now that an ImageGalleryFragment is
                // showing.
                supportInvalidateOptionsMenu();
                break;
            case GALLERY_LOADED:
                // A load finishing is passed on as SHOW_GALLERY_ITEMS on the default EventBus.
                EventBus.getDefault().post(UIEvent.newEvent(UiEventType.SHOW_GALLERY_ITEMS));
                break;
            case GALLERY_LOAD_FAILED:
                DialogHelper.showToast(R.string.toast_for_unknown_error);
                // The gallery cannot work without buckets, so a failed load closes the screen
                // after the toast.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Cancelling the GIF notice takes the GIF back out of the selection.
     */
    public final DialogInterface.OnCancelListener createGifCancelListener() {
        // Each call returns a new listener bound to this activity, and the listener reads
        // selectedItem when the dialog is cancelled.
        return new SelectionCancelListener(this);
    }

    /**
     * 미디어 선택 화면을 띄운다.
     */
    public final void openMediaPicker() {
        // NO_HISTORY keeps the picker off the back stack. Its result returns with request code
        // 0x65.
        startActivityForResult(new Intent(activity, PickMediaActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY).setType("1"), 0x65);
    }
}
