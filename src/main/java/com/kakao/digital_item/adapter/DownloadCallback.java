/*
 * Handles the reply to a free-item request made from a list row. On error code zero it queues the
 * item's download in the item cache and reports zero progress to the adapter, so the row shows its
 * progress bar and cancel icon. Any other code goes to the adapter's failure path, which shows a
 * network error and hides the row's progress.
 */
package com.kakao.digital_item.adapter;

import com.kakao.digital_item.DigitalItemManager;
import com.kakao.itemstore.ApiResponse;
import com.kakao.itemstore.ResultCallback;
import com.kakao.itemstore.data.CategoryItem;
import com.kakao.itemstore.data.ItemStoreHelper;

class DownloadCallback implements ResultCallback<ItemStoreHelper> {
    final CategoryItem     item;
    final ItemListAdapter itemListAdapter;

    DownloadCallback(ItemListAdapter itemListAdapter, CategoryItem item) {
        this.itemListAdapter = itemListAdapter;
        this.item = item;
    }

    @Override
    public final void onResult(ApiResponse<ItemStoreHelper> response) {
        if(response.getErrorCode() == 0) {
            DigitalItemManager.getInstance().getItemCache().enqueue(item.itemId, item.title, item.name, item.titleImagePath);
            itemListAdapter.onProgress(item.itemId, 0L, 0L);
            return;
        }
        itemListAdapter.onFailed(item.itemId);
    }
}
