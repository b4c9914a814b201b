/*
 * Editor screen that pages through images picked in a gallery and lets the user crop, add stickers
 * to and filter each one before returning them. onCreate builds one EditInfo per selected item, or
 * restores the list from saved state, and hands it to ImageEditorLayout. Crop and sticker edits
 * run in separate activities. onActivityResult stores their results in fields, and onResume
 * applies them to the pager. The menu action exports every edited image and then returns the
 * selection list to the caller.
 */
package com.kakao.group.ui.activity.image_editor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.filter.FilterManager;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.manager.TaskExecutor;
import com.kakao.group.model.GalleryImageItem;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.image_editor.EditInfo;
import com.kakao.group.ui.layout.image_editor.EditPagerAdapter;
import com.kakao.group.ui.layout.image_editor.ImageEditPage;
import com.kakao.group.ui.layout.image_editor.ImageEditorLayout;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

@Tagged(value = "EditPhoto")
public class ImageEditorActivity extends BaseActivity2 implements ImageEditorLayout.ImageEditorListener {
    /**
     * One entry per selected image, in selection order; null when the intent carried no images,
     * which makes onCreate finish.
     */
    private ArrayList<EditInfo> editInfos = null;

    private int startIndex = 0;
    /**
     * Index and EditInfo from the last crop or sticker screen, held until onResume applies them.
     * resultFromCrop chooses between reloading the image and only redrawing stickers.
     */
    private int resultIndex = -1;
    private EditInfo resultEditInfo = null;
    private boolean resultFromCrop = false;

    ImageEditorLayout layout;
    TextView pageCounter;

    /**
     * labelId becomes the text of the single menu item, and fl decides whether the action bar
     * shows home and up.
     */
    public static Intent createIntent(Context context, ArrayList<GalleryImageItem> items, int labelId, boolean fl) {
        final Intent intent = new Intent(context, ImageEditorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("selected_image_list", Parcels.wrap(items));
        intent.putExtra("extra_label_id", labelId);
        intent.putExtra("extra", fl);
        return intent;
    }
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getBooleanExtra("extra", false)) {
            getSupportActionBar().setDisplayShowHomeEnabled(true); getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            getSupportActionBar().setDisplayShowHomeEnabled(false); getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        pageCounter = new TextView(this);
        pageCounter.setTextColor(0x80ffffff);
        pageCounter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        pageCounter.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The padding needs the counter's left position, which is only known after layout, so it
        // is computed on a global layout pass.
        ViewUtils.runOnGlobalLayout(pageCounter, PageCounterPaddingTask.create(this));
        getSupportActionBar().setCustomView(pageCounter, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A fresh start builds the list from the intent, with startIdx defaulting to 0. A
        // recreation restores the edited list and the page that was current when state was saved,
        // so edits made so far survive.
        if (savedInstanceState == null) {
            editInfos = buildEditInfos();
            startIndex = getIntent().getExtras().getInt("startIdx", 0);
        } else {
            editInfos = (ArrayList<EditInfo>) Parcels.unwrap(savedInstanceState.getParcelable("edit_info"));
            startIndex = savedInstanceState.getInt("startIdx");
        }

        // Either source can give null, for example a missing or empty selection list; the user
        // then sees an error toast and the screen closes.
        if (editInfos == null) {
            DialogHelper.showToast(R.string.toast_for_unknown_error);
            finish();
        } else {
            layout = new ImageEditorLayout(this, this);
            layout.setEditInfos(editInfos, startIndex);
            updatePageCounter(startIndex);
            setContentView(layout.rootView);
        }

        // Paired with FilterManager.release in onDestroy.
        FilterManager.initialize();
        AnalyticsManager.trackScreen(getAnalyticsScreenName());
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the one onOptionsItemSelected handles; its label defaults to the attach
        // label.
        MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, 1, 1, getIntent().getIntExtra("extra_label_id", R.string.label_menu_attach))
                , MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            // The same list instance goes to both tasks. The export task writes a new
            // ImageEditInfo into each item, and the result task returns that list to the caller.
            // The thumbnail dimension sets the export load size.
            final ArrayList<GalleryImageItem> items = getSelectedImageList();
            int size = getResources().getDimensionPixelSize(R.dimen.write_article_thumbnail_size);
            Runnable task = ImageExportTask.create(this, size, items);
            Runnable result = SelectionResultTask.create(this, items);
            TaskExecutor.getInstance().postForResult(task, result);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private ArrayList<GalleryImageItem> getSelectedImageList() {
        return (ArrayList<GalleryImageItem>) Parcels.unwrap(getIntent().getParcelableExtra("selected_image_list"));
    }

    /**
     * Returns null when there are no extras or no selected images, so callers never get an empty
     * list. Each stored edit info is converted with its item's content path and mime type, keeping
     * the list aligned by index with the selection.
     */
    private ArrayList<EditInfo> buildEditInfos() {
        if (getIntent().getExtras() != null) {
            final List<GalleryImageItem> selectedImages = getSelectedImageList();
            if (selectedImages != null && selectedImages.size() != 0) {
                final ArrayList<EditInfo> editInfos = new ArrayList<EditInfo>(selectedImages.size());
                for (int i = 0; i < selectedImages.size(); i++) {
                    final GalleryImageItem item = selectedImages.get(i);
                    editInfos.add(selectedImages.get(i).getEditInfo().toEditInfo(item.getContentPath(), item.getMimeType()));
                }
                return editInfos;
            }
        }
        return null;
    }

    private void updatePageCounter(int page) {
        // Pages are zero-based, so the label shows page + 1; the first of three images formats 1
        // and 3 into it.
        pageCounter.setText(Html.fromHtml(getString(R.string.label_for_selected_image_count, page + 1, editInfos.size())));
    }

    @Override public final void onCropRequested(EditInfo editInfo, int i) {
        // Request code 0 marks crop results in onActivityResult.
        startActivityForResult(ImageCropActivity.createIntent(this, editInfo, i), 0);
        overridePendingTransition(0, 0);
    }

    @Override public final void onStickerImageExists() {
        // The dialog's result comes back through onDialogResult with type CROP_WARNING.
        DialogHelper.showDialog(this, DialogHelper.DialogType.CROP_WARNING, R.string.message_for_crop_warning_dialog, null);
    }

    @Override public final void onPageSelected(int page) {
        updatePageCounter(page);
    }

    @Override public final void onDialogResult(final DialogResult code) {
        if (code.code == DialogHelper.DialogType.CROP_WARNING) {
            // Cropping drops the stickers of the current image before the cropper opens
            EditInfo editInfo = layout.adapter.editInfos.get(layout.pager.getCurrentItem());
            editInfo.clearStickerImages();
            ImageEditPage page = layout.adapter.getPageAt(layout.pager.getCurrentItem());
            if (page != null) {
                page.updateStickers();
            }
            // The crop starts for the pager's current position, the same image whose stickers were
            // just cleared.
            layout.listener.onCropRequested(editInfo, layout.pager.getCurrentItem());
        }
    }

    @Override public final void onStickerRequested(EditInfo editInfo, int index) {
        // Request code 1002 marks sticker results in onActivityResult.
        startActivityForResult(StickerEditorActivity.createIntent(this, editInfo, index), 1002);
        overridePendingTransition(0, 0);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored and leave the pages unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0: // crop
                    // Only the data is stored here; the pager is updated in onResume, which runs
                    // after this callback when the editor comes back.
                    resultIndex = data.getIntExtra("image_index", 0);
                    resultEditInfo = Parcels.unwrap(data.getParcelableExtra("edit_info"));
                    resultFromCrop = true;
                    break;
                case 1:
                    // Request code 1 closes this editor too, passing RESULT_OK up with no data.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 1002:
                    resultIndex = data.getIntExtra("image_index", 0);
                    resultEditInfo = Parcels.unwrap(data.getParcelableExtra("edit_info"));
                    resultFromCrop = false;
                    break;
            }
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // A stored result is applied once and then cleared, so later resumes do not apply it
        // again.
        if (resultEditInfo != null) {
            if (resultFromCrop) {
                EditPagerAdapter adapter = layout.adapter;
                // The list entry is replaced even when its page has not been created; only an
                // existing page is refreshed. After a crop the page reloads its image and
                // recomputes its matrix.
                adapter.editInfos.set(resultIndex, resultEditInfo);
                if (adapter.pages[resultIndex] != null) {
                    ImageEditPage page = adapter.pages[resultIndex];
                    page.editInfo = resultEditInfo;
                    page.loadImage();
                    page.updateImageMatrix();
                }
            } else {
                EditPagerAdapter adapter = layout.adapter;
                adapter.editInfos.set(resultIndex, resultEditInfo);
                if (adapter.pages[resultIndex] != null) {
                    ImageEditPage page = adapter.pages[resultIndex];
                    page.editInfo = resultEditInfo;
                    // A sticker edit leaves the image as it is, so only the stickers are redrawn.
                    page.updateStickers();
                }
            }
            resultEditInfo = null;
        }
    }

    @Override public void onEventMainThread(UIEvent uiEvent) {
        switch (uiEvent.uiEventName) {
            case IMAGE_EDIT_THUMBNAIL_CREATED:
                // A new thumbnail refreshes the visible page only when no filter preview task is
                // pending.
                if (layout.pendingPreviewTask == null) {
                    layout.refreshPage(layout.pager.getCurrentItem());
                }
                break;
        }
    }

    @Override protected void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        out.putParcelable("edit_info", Parcels.wrap(layout.adapter.editInfos));
        // The current pager position is saved as startIdx, so onCreate restores the page the user
        // was on rather than the first start index.
        out.putInt("startIdx", layout.pager.getCurrentItem());
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Caches are cleared only when the editor is really closing, not when it is destroyed to
        // be recreated.
        if (isFinishing()) {
            ImageLoader.clearBitmapCache();
            ImageLoader.clearMemory();
        }
        if (layout != null && layout.pendingPreviewTask != null) {
            // A posted preview task is flagged cancelled and removed from the filter scroll view's
            // queue before the screen goes away.
            layout.pendingPreviewTask.cancelled = true;
            layout.filterScrollView.removeCallbacks(layout.pendingPreviewTask);
        }
        FilterManager.release();
    }
}
