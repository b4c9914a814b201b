/*
 * Reacts to the item collection being cleared by sending the IDs of the items it still holds to
 * the store's checkTabItems call. A usable response is handed to an ExpiredItemUpdater on the
 * database executor, and UpdateResultCallback receives the updater's result.
 */
package com.kakao.digital_item;

import com.kakao.digital_item.model.ItemManager;
import com.kakao.digital_item.model.OwnedItem;
import com.kakao.group.manager.TaskExecutor;
import com.kakao.itemstore.ApiResponse;
import com.kakao.itemstore.ResultCallback;
import com.kakao.itemstore.data.ItemPurchaseList;

import java.util.ArrayList;
import java.util.List;

public class TabRefreshTask implements ItemManager.ClearListener {
    final DigitalItemManager manager;

    public TabRefreshTask(DigitalItemManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onCleared() {
        // item update
        DigitalItemManager.getInstance();
        List<OwnedItem> collection = DigitalItemManager.getTabRepository().getItems();
        // No request is made when the collection holds no items.
        if (collection.isEmpty()) return;
        List<String> ids = new ArrayList();
        for (OwnedItem item : collection) {
            ids.add(item.itemId);
        }
        // Precondition: init has run, since getStore returns null before it.
        DigitalItemManager.getInstance().getStore().checkTabItems(ids, new ResultCallback<ItemPurchaseList>() {
            @Override
            public final void onResult(ApiResponse<ItemPurchaseList> response) {
                if (response.getErrorCode() == 0) {
                    final ItemPurchaseList purchaseList = response.data;

                    // Error, null data, an empty list or a zero timestamp all skip the update,
                    // since the updater compares expiries against that timestamp.
                    if (purchaseList == null) return;
                    if (purchaseList.items.isEmpty()) return;

                    if (purchaseList.timestamp == 0) return;
                    TaskExecutor.getInstance();
                    // The updater runs on the database executor, and its Boolean result goes to
                    // UpdateResultCallback.
                    TaskExecutor.submitToDb(new ExpiredItemUpdater(manager, purchaseList, purchaseList.timestamp), new UpdateResultCallback(manager));
                }
            }
        });
    }
}
