/*
 * Handles the resource response for one item. On success it finds or creates the local OwnedItem,
 * placing a new one by its position in ITEM_IDS. It then copies the constructor's name, title and
 * image URL, plus the response's expiry, version, count and resource type, into the item's info
 * and saves it. Non-zero error codes and null data are ignored.
 */
package com.kakao.digital_item;

import com.kakao.digital_item.model.EditableItemInfo;
import com.kakao.digital_item.model.ItemCollection;
import com.kakao.digital_item.model.ItemInfo;
import com.kakao.digital_item.model.OwnedItem;
import com.kakao.itemstore.ApiResponse;
import com.kakao.itemstore.ResultCallback;
import com.kakao.itemstore.data.ItemResource;

import java.util.List;

class ItemDataCallback implements ResultCallback<ItemResource> {
    final DigitalItemManager manager;
    final String itemId;
    final int index;
    final String name;
    final String title;
    final String imageUrl;

    ItemDataCallback(DigitalItemManager manager, final String itemId, final int index, final String name, final String title, final String imageUrl) {
        this.manager = manager;
        this.itemId = itemId;
        this.index = index;
        this.name = name;
        this.title = title;
        this.imageUrl = imageUrl;
    }

    @Override
    public final void onResult(ApiResponse<ItemResource> response) {
        if (response.getErrorCode() == 0) {
            final ItemResource itemResource = response.data;
            if (itemResource == null) return;
            DigitalItemManager.getInstance();
            ItemCollection<OwnedItem> collection = DigitalItemManager.getTabRepository();
            // The collection is loaded before the lookup by ID.
            collection.load();
            OwnedItem item = collection.findById(itemId);
            // The insertion runs while holding the DigitalItemManager class lock, which any other
            // code locking on that class also uses.
            synchronized (DigitalItemManager.class) {
                if (item == null) {
                    item = new OwnedItem(itemId);
                    final List<OwnedItem> list = collection.getItems();
                    // keep the items ordered as in ITEM_IDS
                    int i = 0;
                    // Stops at the first stored item whose ITEM_IDS position is greater than
                    // index, or at the end of the list. For example, stored IDs 3300003 and
                    // 2200001 sit at positions 0 and 3, so index 1 stops at i = 1, between them.
                    // IDs not in ITEM_IDS have position -1 and are passed over.
                    for (; i <= list.size() && i != list.size() && DigitalItemManager.ITEM_IDS.indexOf(list.get(i).itemId) <= index; i++)
                        ;
                    collection.insertAt(i, item);
                }
            }
            ItemInfo info = item.getInfo();
            EditableItemInfo einfo;
            // Starts from the existing info when there is one, otherwise from an empty one.
            if (info != null) {
                einfo = new EditableItemInfo(info);
            } else {
                einfo = new EditableItemInfo();
            }
            einfo.setName(name);
            einfo.setTitle(title);
            einfo.setExpiredAt(itemResource.expiredAt);
            einfo.setImageUrl(imageUrl);
            // The icon path is a relative pattern built from the ID, e.g. dw/2200001.icon.png.
            einfo.setIconUrl(String.format("dw/%s.icon.png", itemId));
            einfo.setVersion(itemResource.version);
            einfo.setResourceCount(itemResource.count);
            einfo.setResourceType(itemResource.resourceType.code);
            // Every item written here gets category 1.
            item.category = 1;
            item.setInfo(einfo);
            item.save();
        }
    }
}
