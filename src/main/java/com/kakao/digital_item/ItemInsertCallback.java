/*
 * After a successful free-item request, asks the store for the item's resource. The
 * ItemDataCallback it passes uses the title as both name and title and builds the image path from
 * the ID, e.g. 2200001.title.png. It reads manager.store, which getStore sets before the request
 * is sent. Error responses are dropped.
 */
package com.kakao.digital_item;

import com.kakao.itemstore.ApiResponse;
import com.kakao.itemstore.ResultCallback;
import com.kakao.itemstore.data.ItemStoreHelper;

class ItemInsertCallback implements ResultCallback<ItemStoreHelper> {
    final DigitalItemManager manager;
    final String itemId;
    final String title;
    final int index;

    ItemInsertCallback(DigitalItemManager manager, String itemId, String title, int index) {
        this.manager = manager;
        this.itemId = itemId;
        this.title = title;
        this.index = index;
    }

    @Override
    public final void onResult(ApiResponse<ItemStoreHelper> response) {
        if (response.getErrorCode() == 0) {
            manager.store.getResource(itemId, new ItemDataCallback(manager, itemId, index, title, title, itemId + ".title.png"));
        }
    }
}
