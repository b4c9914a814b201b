/*
 * Handles the item store's resource reply for a started task. It records the item's metadata in
 * the owned-item repository, sets the task's size and progress step, and starts downloading three
 * resources in turn. An error reports failure through the task, while a cancelled task or missing
 * data stops here with no callback.
 */
package com.kakao.digital_item.download;

import com.kakao.digital_item.model.EditableItemInfo;
import com.kakao.digital_item.model.ItemInfo;
import com.kakao.digital_item.model.OwnedItem;
import com.kakao.group.util.log.Logger;
import com.kakao.itemstore.ApiResponse;
import com.kakao.itemstore.ResultCallback;
import com.kakao.itemstore.data.ItemResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class ResourceCallback implements ResultCallback<ItemResource> {
    final DownloadTask task;

    ResourceCallback(DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void onResult(ApiResponse<ItemResource> r) {
        // Any nonzero error code fails the task, with the item id as the logged message.
        if (r.getErrorCode() != 0) {
            task.fail(task.itemId);
            return;
        }
        ItemResource resource = r.data;
        if (task.cancelled || resource == null) {
            return;
        }

        // The repository is reloaded before the lookup, and an unknown id gets a new item inserted
        // at position 0.
        task.itemRepository.load();

        OwnedItem item = task.itemRepository.findById(task.itemId);
        if (item == null) {
            item = new OwnedItem(task.itemId);
            task.itemRepository.insertAt(0, item);
        }

        EditableItemInfo info;
        ItemInfo itemInfo = item.getInfo();
        if (itemInfo != null) {
            info = new EditableItemInfo(itemInfo);
        } else {
            info = new EditableItemInfo();
        }
        info.setName(task.subtitle);
        info.setTitle(task.title);
        info.setExpiredAt(r.data.expiredAt);
        info.setImageUrl(task.tag);
        // The icon path is relative to the storage root and matches where FileDownloadCallback
        // moves the icon resource, under dw.
        info.setIconUrl(String.format("dw/%s.icon.png", task.itemId));
        info.setVersion(r.data.version);
        info.setResourceCount(r.data.count);
        info.setResourceType(r.data.resourceType.code);
        info.setUpdated(false);

        item.category = 1;
        item.setInfo(info);
        item.save();

        task.totalBytes.set(r.data.packSize);

        Logger.verbose("+++++ resources : " + r.data);

        // The progress step is a tenth of the pack size, so listeners get about ten reports per
        // item.
        task.progressStep = task.totalBytes.get() / 10;

        // Fixed order: the icon first, then the thumbnail pack and the file pack, each named from
        // the item id.
        List<String> resources = new ArrayList<String>(3);
        resources.add(String.format(Locale.US, "%s.icon.png", task.itemId));
        resources.add(String.format(Locale.US, "%s.thum_pack.zip", task.itemId));
        resources.add(String.format(Locale.US, "%s.file_pack.zip", task.itemId));

        DownloadTask.downloadResources(task, resources, 0);
    }
}
