package com.kakao.group.ui.layout.image_editor;

import android.graphics.Bitmap;

import com.kakao.group.filter.FilterTask;

/**
 * Filters the loaded original with the page's filter type and crop. A failed load is dropped and
 * never reaches filterListener.
 */
class FilterLoadListener implements com.a.a.i.f_2 {
    final ImageEditPage page;

    FilterLoadListener(ImageEditPage page) {
        this.page = page;
    }

    @Override
    public final boolean a(Exception e, Object model) {
        return false;
    }

    @Override
    public final boolean a(Object resource, Object model) {
        Bitmap bitmap = (Bitmap) resource;
        FilterTask.create(bitmap, page.editInfo.getFilterType(), page.editInfo.getCropRect()).submit(new FilterApplyListener(this));
        return false;
    }
}
