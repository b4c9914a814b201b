/*
 * A Glide listener that, once the page's source bitmap is decoded, runs a FilterTask with the
 * edit's filter type and crop rectangle and passes the result to a FilterApplyListener.
 */
package com.kakao.group.ui.layout.image_editor;

import android.graphics.Bitmap;

import com.kakao.group.filter.FilterTask;

class FilterLoadListener implements com.bumptech.glide.request.RequestListener {
    final ImageEditPage page;

    FilterLoadListener(ImageEditPage page) {
        this.page = page;
    }

    @Override
    public final boolean onException(Exception e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
        return false;
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        Bitmap bitmap = (Bitmap) resource;
        FilterTask.create(bitmap, page.editInfo.getFilterType(), page.editInfo.getCropRect()).submit(new FilterApplyListener(this));
        // Returning false lets Glide also deliver the bitmap to its target as usual.
        return false;
    }
}
