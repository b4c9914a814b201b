/*
 * A TaskExecutor task that applies a server purchase-status list to locally stored items. An item
 * that is listed and found locally is marked expired, with its purchasable flag set, when its
 * server expiry is zero or before the server timestamp. Otherwise a missing local version is
 * filled in, and the item is flagged updated if the server version is newer. The task returns true
 * only when some item was expired or flagged updated.
 */
package com.kakao.digital_item;

import com.kakao.digital_item.model.EditableItemInfo;
import com.kakao.digital_item.model.OwnedItem;
import com.kakao.group.manager.TaskExecutor;
import com.kakao.group.util.LogHelper;
import com.kakao.itemstore.data.ItemPurchaseList;
import com.kakao.itemstore.data.ItemVersionInfo;

import java.sql.Date;
import java.util.List;

class ExpiredItemUpdater extends TaskExecutor.Task {
    final DigitalItemManager manager;
    final ItemPurchaseList purchases;
    /**
     * Server time, treated as seconds and multiplied by 1000 to build the Date.
     */
    final long timestamp;

    ExpiredItemUpdater(DigitalItemManager manager, ItemPurchaseList purchases, long timestamp) {
        this.manager = manager;
        this.purchases = purchases;
        this.timestamp = timestamp;
    }

    @Override
    public Object call() throws Exception {
        List<ItemVersionInfo> itemVersionInfoList = purchases.items;
        Date today = new Date(timestamp * 1000);
        // One Date is reused and reset to each item's expiry in turn.
        Date expiredAt = new Date(0);

        boolean isChanged = false;
        LogHelper.Logger.debug("+++++ updateAllTabItems today : " + today);
        for (ItemVersionInfo itemVersionInfo : itemVersionInfoList) {
            String itemId = itemVersionInfo.itemId;
            DigitalItemManager.getInstance();
            OwnedItem item = DigitalItemManager.getTabRepository().findById(itemId);
            // Listed IDs that are absent locally are skipped; this task never inserts items.
            if (item == null) {
                continue;
            }

            // Edits go to an EditableItemInfo built from the item's info. It is set back and saved
            // only on the branches that change it.
            EditableItemInfo ei = new EditableItemInfo(item.getInfo());
            boolean changed = false;
            long expiredAtMilliSeconds = itemVersionInfo.expiredAt;
            boolean isAvailableToBuy = itemVersionInfo.availableToBuy;
            // An expiry of zero counts as expired without any date check.
            if (expiredAtMilliSeconds == 0) {
                changed = true;
                ei.markExpired();
                ei.setPurchasable(isAvailableToBuy);
                item.setInfo(ei);
                item.save();
            } else {
                // The expiry is also in seconds, e.g. 1000 becomes 1,000,000 ms. An expiry equal
                // to today is not before it, so that item stays valid.
                expiredAt.setTime(expiredAtMilliSeconds * 1000);
                LogHelper.Logger.debugFormat("+++++ updateAllTabItems item[%s] : %s", itemId, expiredAt.toString());
                if (expiredAt.before(today)) {
                    LogHelper.Logger.debugFormat("+++++ updateAllTabItems expired[%s]", itemId);
                    changed = true;
                    ei.markExpired();
                    ei.setPurchasable(isAvailableToBuy);
                    item.setInfo(ei);
                    item.save();
                } else {
                    boolean needSave = false;
                    String currentVersion = ei.getVersion();
                    // An empty stored version gets the default string and is saved even when no
                    // newer version comes, but this alone leaves the task's result false.
                    if ("".equals(currentVersion)) {
                        needSave = true;
                        currentVersion = "2.0.0.1";
                        ei.setVersion(currentVersion);
                    }
                    String serviceVersion = itemVersionInfo.version;
                    // only the last dot-separated component of the versions is compared
                    int compareVersion;
                    // A null version sorts below any non-null one.
                    if (currentVersion == null && serviceVersion == null) {
                        compareVersion = 0;
                    } else if (currentVersion == null) {
                        compareVersion = -1;
                    } else if (serviceVersion == null) {
                        compareVersion = 1;
                    } else {
                        String[] currentParts = currentVersion.split("\\.");
                        String[] serviceParts = serviceVersion.split("\\.");
                        compareVersion = Integer.valueOf(currentParts[currentParts.length - 1])
                                .compareTo(Integer.valueOf(Integer.parseInt(serviceParts[serviceParts.length - 1])));
                    }
                    // Only a lower local number sets the updated flag; an equal or higher one
                    // leaves the item unchanged.
                    if (compareVersion < 0) {
                        LogHelper.Logger.debugFormat("+++++ updateAllTabItems item version up : %s, %s ", ei.getVersion(), itemVersionInfo.version);
                        changed = true;
                        ei.setUpdated(true);
                        needSave = true;
                    }
                    if (needSave) {
                        item.setInfo(ei);
                        item.save();
                    }
                }
            }
            if (changed) {
                isChanged = true;
            }
        }

        // Boxed to Boolean and handed by TaskExecutor to UpdateResultCallback.
        return isChanged;
    }
}
