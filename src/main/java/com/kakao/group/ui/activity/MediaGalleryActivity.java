/*
 * Hosts a gallery picker that lets the user select media and hands the selection back to the
 * caller as an activity result. The selection lives in the shared MixedGalleryManager singleton,
 * so onCreate restores it, onSaveInstanceState saves it, and onDestroy clears it together with the
 * image and video managers. onCreate installs the picker fragment on a fresh launch and starts
 * bucket loading, and the outcome arrives as UI events in onEventMainThread. When a bucket is
 * chosen, an image or video grid fragment is pushed onto the back stack. The Next menu item and
 * the send-confirm dialog both go through sendSelectedImages, which either opens the image editor
 * under request code 103 or finishes straight away with the image list.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.kakao.group.R;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.manager.GalleryManagerBase;
import com.kakao.group.manager.ImageGalleryManager;
import com.kakao.group.manager.MixedGalleryManager;
import com.kakao.group.manager.VideoGalleryManager;
import com.kakao.group.model.AlbumMediaType;
import com.kakao.group.model.GalleryBucketItem;
import com.kakao.group.model.GalleryImageItem;
import com.kakao.group.model.GalleryItem;
import com.kakao.group.model.MediaType;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.activity.image_editor.ImageEditorActivity;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.fragment.ImageGalleryFragment;
import com.kakao.group.ui.fragment.MediaPickerFragment;
import com.kakao.group.ui.fragment.VideoGalleryFragment;
import com.kakao.group.ui.layout.DialogHelper;

import org.parceler.Parcels;

import java.util.ArrayList;

@Tagged("MediaGalleryActivity")
public class MediaGalleryActivity extends BaseActivity2 {

    /**
     * Holds the Next action item created in onCreateOptionsMenu, and stays null until the menu is
     * built.
     */
    private MenuItem nextMenuItem = null;

    public static Intent createIntent(Context context) {
        return new Intent(context, MediaGalleryActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content container is built in code, and its id R.id.content is the target of every
        // fragment replace in this class.
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(R.id.content);
        setContentView(frameLayout);
        // Removes the window background drawable, so only the fragment content is drawn behind it.
        getWindow().setBackgroundDrawable(null);

        final MixedGalleryManager mixedGalleryManager = MixedGalleryManager.getInstance();
        // Restores the selection before loading starts, so picks survive recreation; on a fresh
        // launch this receives a null bundle.
        mixedGalleryManager.restoreState(savedInstanceState);

        // Only a fresh start adds the picker; after recreation the FragmentManager restores the
        // fragment tagged "frag" itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            MediaPickerFragment fragment = MediaPickerFragment.newInstance(this, AlbumMediaType.MIXED_FOR_ALBUM);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, fragment, "frag")
                    .commitAllowingStateLoss();
        }

        // Runs on every creation, including after recreation, and its result comes back as a
        // GALLERY_LOADED or GALLERY_LOAD_FAILED event.
        mixedGalleryManager.loadBuckets();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the value that onOptionsItemSelected matches, and 2 is its order in the
        // menu.
        nextMenuItem = menu.add(Menu.NONE, 1, 2, R.string.label_for_next);
        android.support.v4.view.MenuItemCompat.setShowAsAction(nextMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean consumed;

        final MixedGalleryManager gallery = MixedGalleryManager.getInstance();
        final int selectedCount = gallery.selectedItems.size();

        switch (item.getItemId()) {
            case 1:
                // With nothing selected only a warning toast is shown and the item still counts as
                // consumed.
                if (selectedCount > 0) {
                    sendSelectedImages();
                } else {
                    DialogHelper.showToast(R.string.msg_for_warn_media_selection_empty);
                }
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        lifecycleHelper.handleActivityResult();

        // Results other than RESULT_OK go to the base class; OK results are acted on only for
        // request codes 103 and 2001.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            if (requestCode == 103 || requestCode == 2001) {
                // 103 maps to IMAGE and 2001 to VIDEO, and the returned data intent, with this tag
                // added, is passed on unchanged as this activity's result.
                data.putExtra("media_type", requestCode == 103 ? MediaType.IMAGE : MediaType.VIDEO);
                setResult(RESULT_OK, data);
                finish();
                overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Reads the shared mixed selection and proceeds only when every item is a GalleryImageItem; an
     * empty selection does nothing either.
     */
    public final void sendSelectedImages() {
        final GalleryManagerBase gallery = MixedGalleryManager.getInstance();
        final ArrayList<GalleryItem> selectedItems = gallery.selectedItems;

        int selectedCount = selectedItems.size();

        // 첨부한 것이 image만 있다면
        for (final GalleryItem item : gallery.selectedItems) {
            // A single non-image item ends the method silently, with no toast, so any selection
            // that includes a video leaves the screen as it is.
            if (!(item instanceof GalleryImageItem)) {
                return;
            }
        }

        if (selectedCount != 0) {
            // 이미지 리스트로 만들고
            final ArrayList<GalleryImageItem> imageList = new ArrayList<GalleryImageItem>();
            for (GalleryItem item : gallery.selectedItems) {
                imageList.add((GalleryImageItem)item);
            }
            // 사진이 10장 이하면 이미지 수정 화면으로
            if (imageList.size() <= 10) {
                // Up to 10 images open the editor, and its OK result is forwarded by
                // onActivityResult; for example 10 images go to the editor, while 11 skip it.
                startActivityForResult(ImageEditorActivity.createIntent(this, imageList, R.string.label_menu_attach, true), 103);
            } else {
                // 사진이 10장 넘었으면 그냥 넘김.
                Intent intent = new Intent();
                // Large selections bypass the editor, and the caller receives the Parceler-wrapped
                // list under "selected_image_list" with media_type IMAGE.
                intent.putExtra("media_type", MediaType.IMAGE);
                intent.putExtra("selected_image_list", Parcels.wrap(imageList));
                setResult(RESULT_OK, intent);
                finish();
            }
            // Runs in both branches, so no transition animation plays whether the editor opens or
            // this activity finishes.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The managers are singletons that outlive this activity, so all three selections are
        // emptied and the next picker session starts clean.
        ImageGalleryManager.getInstance().clearSelection();
        VideoGalleryManager.getInstance().clearSelection();
        MixedGalleryManager.getInstance().clearSelection();
        setResult(RESULT_CANCELED);
    }

    @Override
    public final void onDialogResult(final DialogResult tag) {
        // GALLERY_SEND_CONFIRM follows the same path as the Next item; GALLERY_EXIT_CONFIRM just
        // finishes.
        switch (tag.code) {
            case DialogHelper.DialogType.GALLERY_EXIT_CONFIRM:
                finish();
                break;
            case DialogHelper.DialogType.GALLERY_SEND_CONFIRM:
                sendSelectedImages();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in onCreate, which reads the selection back from this bundle.
        MixedGalleryManager.getInstance().saveState(outState);
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        // Only GALLERY_TASK failures refresh the screen and show a toast, and the method returns
        // false for every task.
        switch (event.taskName) {
            case TaskType.GALLERY_TASK:
                refreshScreen();
                DialogHelper.showToast(event.getToastMessage(this));
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onEventMainThread(final UIEvent event) {
        switch (event.uiEventName) {
            case GALLERY_LOADED:
                // Re-posts the load result on the default EventBus as SHOW_GALLERY_ITEMS, for
                // whichever fragments subscribe to it.
                de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.SHOW_GALLERY_ITEMS));
                break;
            case GALLERY_LOAD_FAILED:
                // A load failure closes the picker right after the toast.
                DialogHelper.showToast(R.string.toast_for_unknown_error);
                finish();
                break;
            case GALLERY_BUCKET_SELECTED:
                // The event payload is cast directly, so GALLERY_BUCKET_SELECTED must carry a
                // GalleryBucketItem.
                final GalleryBucketItem bucket = (GalleryBucketItem) event.result;
                Fragment fragment;
                // 하나의 fragement를 돌려 사용하지 않고, 새 fragment를 replace한다.
                // 사진일 경우는 갤러리 화면으로, 비디오일 경우는 비디오 화면으로 이동시킨다.
                if (bucket.id == -9223372036854775807L) {
                    // Only the bucket whose id equals this fixed constant gets the video grid;
                    // every other bucket gets ImageGalleryFragment with a false flag.
                    fragment = VideoGalleryFragment.newInstance(bucket, AlbumMediaType.MIXED_FOR_ALBUM);
                    // Replaces under the same tag "frag" and pushes onto the back stack "list", so
                    // Back pops back to the picker using the reverse slide animations.
                    getSupportFragmentManager().beginTransaction().
                            setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right).
                            replace(R.id.content, fragment, "frag").
                            addToBackStack("list").
                            commitAllowingStateLoss();
                    // Rebuilds the options menu after the fragment swap.
                    supportInvalidateOptionsMenu();
                } else {
                    fragment = ImageGalleryFragment.newInstance(bucket, false);
                    getSupportFragmentManager().beginTransaction().
                            setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right).
                            replace(R.id.content, fragment, "frag").
                            addToBackStack("list").
                            commitAllowingStateLoss();
                    supportInvalidateOptionsMenu();
                }
        }
    }
}
