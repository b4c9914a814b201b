/*
 * A background job that writes a filtered bitmap to an upload file and stores the path as the
 * edit's filtered image; later loads prefer that file over filtering again.
 */
package com.kakao.group.ui.layout.image_editor;

import android.graphics.Bitmap;

import com.kakao.group.manager.TaskExecutor;
import com.kakao.group.util.ImageUtils;
import com.kakao.group.util.log.Logger;

class FilterSaveTask extends TaskExecutor.NamedRunnable {
    final FilterApplyListener applyListener;
    final Bitmap bitmap;

    FilterSaveTask(FilterApplyListener applyListener, Bitmap bitmap) {
        this.applyListener = applyListener;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            applyListener.loadListener.page.editInfo.setFilteredImagePath(ImageUtils.saveBitmapForUpload(bitmap));
        } catch (Throwable e) {
            Logger.error(e);
        }
    }
}
