/*
 * Receives the result of filtering a page's image. On success it saves the bitmap in the
 * background, shows it on the page and reports true to the page's filter listener. On failure it
 * logs the error, shows a toast and reports false.
 */
package com.kakao.group.ui.layout.image_editor;

import android.graphics.Bitmap;

import com.kakao.group.R;
import com.kakao.group.filter.FilterTask;
import com.kakao.group.manager.TaskExecutor;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.util.log.Logger;

class FilterApplyListener implements FilterTask.FilterCallback {
    final FilterLoadListener loadListener;

    FilterApplyListener(FilterLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public final void onSuccess(Bitmap bitmap) {
        // The same bitmap object goes both to the save task and to the image view.
        TaskExecutor.getInstance().submitSingleTask(new FilterSaveTask(this, bitmap));
        loadListener.page.imageView.setImageBitmap(bitmap);
        loadListener.page.updateImageMatrix();
        loadListener.page.filterListener.onFilterResult(true);
    }

    @Override
    public final void onError(Exception e) {
        Logger.error(e);
        DialogHelper.showToast(R.string.toast_error_for_process_image_filter);
        loadListener.page.filterListener.onFilterResult(false);
    }
}
