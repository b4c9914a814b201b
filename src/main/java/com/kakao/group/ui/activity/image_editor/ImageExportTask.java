/*
 * Renders the final picture for each page of the editor and records it on the matching gallery
 * item. For index i it loads the source bitmap, crops and rotates it, applies the chosen filter
 * and draws the stickers. It then saves the result to the cache temp directory. Gallery items are
 * paired with the adapter's EditInfo list by position.
 */
package com.kakao.group.ui.activity.image_editor;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.kakao.group.filter.FilterTask;
import com.kakao.group.filter.FilterType;
import com.kakao.group.model.GalleryImageItem;
import com.kakao.group.model.ImageEditInfo;
import com.kakao.group.ui.layout.image_editor.EditInfo;
import com.kakao.group.ui.view.image_editor.ImageStickerEditView;
import com.kakao.group.application.CacheManager;
import com.kakao.group.ui.image_edit.BitmapUtils;
import com.kakao.group.util.log.Logger;
import com.kakao.group.util.bitmap.BitmapLoader;

import java.io.File;
import java.util.ArrayList;

final class ImageExportTask implements Runnable {
    private final ImageEditorActivity activity;
    private final int size;
    private final ArrayList galleryItems;

    @Override public final void run() {
        ArrayList<GalleryImageItem> selectedImages = galleryItems;
        ArrayList<EditInfo> editInfos = activity.layout.adapter.editInfos;

        for(int i = 0; i < editInfos.size(); i++) {
            EditInfo editInfo = editInfos.get(i);
            try {
                int loadSize = size;
                // A crop keeps only part of the picture, so twice the size is decoded; with size
                // 200 a cropped image loads at up to 400 on its longest side.
                if (editInfo.getCropRect() != null) loadSize *= 2;
                // The thumbnail is used only for uncropped images that have one; cropped images
                // always read the original file.
                String sourceImagePath = editInfo.getCropRect() == null && !TextUtils.isEmpty(editInfo.getThumbnailImagePath())
                        ? editInfo.getThumbnailImagePath() : editInfo.getOriginalImageFilePath();
                Bitmap bitmap = BitmapUtils.cropAndRotate(
                        BitmapLoader.create(new File(sourceImagePath)).useMatrixProvider().scaleTo(
                                BitmapLoader.ScaleMode.FIT_MAX_SIDE, loadSize, loadSize).load(),
                        editInfo.getScaledCropSourceWidth(),
                        editInfo.getCropRect(),
                        editInfo.getRotateDegree());
                if (editInfo.getFilterType() != FilterType.ORIGINAL) {
                    // A failed filter is logged and the unfiltered bitmap is kept, so the image is
                    // still exported.
                    try {
                        FilterTask filterTask = FilterTask.create(bitmap, editInfo.getFilterType());
                        bitmap = filterTask.applyFilter();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
                // Stickers are drawn using the sticker editor's width and height, the same size
                // recorded on the new ImageEditInfo below.
                BitmapUtils.drawStickers(bitmap, editInfo.getStickerInfos(),
                                         ImageStickerEditView.getEditorWidth(), ImageStickerEditView.getEditorHeight());
                activity.getApplicationContext();
                CacheManager.getInstance();
                File tmpDir = CacheManager.getTmpDir();
                String tmpPath = BitmapUtils.saveBitmapToDir(tmpDir, bitmap);
                bitmap.recycle();
                // When saving returns null, the gallery item keeps its previous edit info.
                if (tmpPath != null) {
                    ImageEditInfo newEditInfo = new ImageEditInfo(editInfo, tmpPath);
                    newEditInfo.setStickerViewEditorSize(ImageStickerEditView.getEditorWidth(), ImageStickerEditView.getEditorHeight());
                    selectedImages.get(i).setEditInfo(newEditInfo);
                }
            } catch(Throwable e) {
                Logger.error(e);
            }
        }
    }
    private ImageExportTask(ImageEditorActivity activity, int size, ArrayList galleryItems) {
        this.activity = activity; this.size = size; this.galleryItems = galleryItems;
    }

    public static Runnable create(ImageEditorActivity activity, int size, ArrayList galleryItems) {
        return new ImageExportTask(activity, size, galleryItems);
    }
}
