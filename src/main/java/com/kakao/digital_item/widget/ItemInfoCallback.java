/*
 * Receives the item detail API result for an ItemDetailView, stores it in the view's
 * itemDetailInfo or errorMessage, and then fills the view. A detail with neither a title nor an
 * icon URL is treated like a failure: the detail is cleared and the indicator and pager are
 * emptied.
 */
package com.kakao.digital_item.widget;

import android.text.TextUtils;

import com.kakao.digital_item.image.ImageLoaderImpl;
import com.kakao.itemstore.ApiResponse;
import com.kakao.itemstore.ResultCallback;
import com.kakao.itemstore.data.ItemDetail;

public class ItemInfoCallback implements ResultCallback<ItemDetail> {
    final ItemDetailView view;
    final Runnable onDone;

    public ItemInfoCallback(final ItemDetailView view, final Runnable onDone) {
        this.view = view;
        this.onDone = onDone;
    }

    @Override
    public final void onResult(final ApiResponse<ItemDetail> response) {
        // onDone is posted to the view's message queue only when the response reports no success;
        // on success it is never run here.
        final boolean needRunOrPost = !response.success;

        if (response.getErrorCode() == 0) {
            this.view.itemDetailInfo = response.data;
        } else {
            this.view.itemDetailInfo = null;
            this.view.errorMessage = response.getErrorMessage();
        }

        if (this.view.itemDetailInfo != null) {
            final String title = this.view.itemDetailInfo.title;
            final String thumbnailUrl = this.view.itemDetailInfo.iconUrl;

            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(thumbnailUrl)) {
                this.view.itemDetailInfo = null;
                this.view.indicator.setPageCount(0);
                this.view.contentsPager.setAdapter(null);
            } else {
                // These three run in this order and only with a non-null detail, because the last
                // two read it.
                this.view.showHeader(title, thumbnailUrl, this.view.itemDetailInfo.durationLabel);
                this.view.setDetailContentLayout(ImageLoaderImpl.InstanceHolder.getInstance());
                this.view.updateDownloadState();
            }
        } else {
            this.view.indicator.setPageCount(0);
            this.view.contentsPager.setAdapter(null);
        }

        if (needRunOrPost) {
            this.view.post(this.onDone);
        }
    }
}
