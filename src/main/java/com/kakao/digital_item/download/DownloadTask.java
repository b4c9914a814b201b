/*
 * State of one item's download, and the step that fetches its resources one after another.
 * downloadResources requests the resource at an index through NetworkRequests with a
 * FileDownloadCallback, whose onComplete calls downloadResources again with the next index. Past
 * the last index, the owned item is marked downloaded and the listener gets onCompleted.
 * FileDownloadCallback updates the byte fields and the manager's getters read them, while the
 * manager sets cancelled and the callbacks check it.
 */
package com.kakao.digital_item.download;

import com.kakao.digital_item.DigitalItemManager;
import com.kakao.digital_item.image.ImageLoaderImpl;
import com.kakao.digital_item.model.ItemCollection;
import com.kakao.digital_item.model.OwnedItem;
import com.kakao.digital_item.network.FileDownloadRequest;
import com.kakao.digital_item.network.NetworkRequests;
import com.kakao.digital_item.storage.StorageUtils;
import com.kakao.group.cache.ResponseFuture;
import com.kakao.group.util.log.Logger;
import com.kakao.itemstore.ItemStoreApi;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

final class DownloadTask {
    String itemId;
    String title;
    String subtitle;
    String tag;
    /**
     * Pack size from the item store reply, 0 until ResourceCallback sets it.
     */
    AtomicLong totalBytes = new AtomicLong(0);
    /**
     * Counts requests made by downloadResources; each request's count is one more than its
     * resource index.
     */
    AtomicInteger requestCount = new AtomicInteger(0);
    volatile boolean cancelled;
    /**
     * completedBytes plus the bytes read so far of the current resource.
     */
    long downloadedBytes;
    /**
     * Value sent with the last onProgress; the next report waits until downloadedBytes reaches
     * this plus progressStep.
     */
    long lastReportedBytes;
    /**
     * A tenth of totalBytes, set by ResourceCallback.
     */
    long progressStep;
    ResponseFuture<File> future;
    /**
     * Running sum of the file lengths of resources already downloaded.
     */
    long completedBytes;
    File tmpFile;
    final DownloadListener listener;
    final ItemCollection<OwnedItem> itemRepository;
    final ItemStoreApi itemStore;

    /**
     * Aborts the in-flight request if any and drops the future; a second call finds future null
     * and does nothing.
     */
    final void cancel() {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
        }
        future = null;
    }

    /**
     * Logs the message and reports onFailed, which through the adapter frees the manager for the
     * next item.
     */
    final void fail(String message) {
        Logger.error(message);
        if (listener != null) {
            listener.onFailed(itemId);
        }
    }

    /**
     * The repository and store are read from DigitalItemManager here, that is at enqueue time.
     */
    public DownloadTask(DownloadListener listener) {
        this.listener = listener;
        this.itemRepository = DigitalItemManager.getTabRepository();

        this.itemStore = DigitalItemManager.getInstance().getStore();
    }

    static void downloadResources(DownloadTask task, List<String> resources, int index) {
        Logger.debug(Logger.LogCategory.DIA, String.format(">downloadResources()"));
        // All resources are done: the owned item is marked downloaded and persisted, or the task
        // fails when the item is missing.
        if (index >= resources.size()) {
            OwnedItem item = task.itemRepository.findById(task.itemId);
            if (item == null) {
                task.fail(String.format("Entity[%s] is not exists.", task.itemId));
                return;
            }

            item.downloaded = true;
            item.update();

            if (task.listener != null) {
                task.listener.onCompleted(task.itemId);
            }
        } else {
            String resourceId = resources.get(index);

            ImageLoaderImpl.InstanceHolder.getInstance();
            String imgDir = ImageLoaderImpl.getDownloadDir();
            // Resource URL is the loader's download directory plus the resource id, for example
            // <dir>/<id>.icon.png.
            String url = String.format("%s/%s", imgDir, resourceId);

            // Packs are unpacked into the store's local directory, not into the server path.
            final String destDir = new File(StorageUtils.getRootDir(), "dw").getAbsolutePath();

            // This request's number. The callback uses it both for the current resource name
            // (count - 1) and as the next index, so index 0 gives count 1: the icon keeps list[0]
            // as its name and index 1 comes next.
            int requestCount = task.requestCount.incrementAndGet();

            // The temp file is .tmp/.<resourceId> under the storage root, and its extension later
            // decides whether it is unzipped. A missing file is created, and a creation failure is
            // only logged.
            task.tmpFile = new File(StorageUtils.ensureDir(new File(StorageUtils.getRootDir(), ".tmp")), "." + resourceId);
            if (!task.tmpFile.exists()) {
                //Create a folder.
                File dir = new File(task.tmpFile.getParent());
                dir.mkdirs();
                try {
                    task.tmpFile.createNewFile();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }

            Logger.debug(Logger.LogCategory.DIA, String.format("..url[%s], tmpfile[%s]", url, task.tmpFile.getAbsolutePath()));
            FileDownloadCallback callback = new FileDownloadCallback(task, destDir, resources, requestCount);
            FileDownloadRequest request = new FileDownloadRequest(url, task.itemId, task.tmpFile, callback);
            // The future is kept so cancel can abort this request.
            task.future = NetworkRequests.enqueue(request);
        }
    }
}
