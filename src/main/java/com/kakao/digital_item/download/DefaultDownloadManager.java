/*
 * Runs item downloads one at a time. enqueue creates a DownloadTask and appends its id to a FIFO
 * queue, and startNext starts the head task whenever no task is current. A started task asks the
 * item store for its resource info, and its outcomes come back through DownloadListenerAdapter as
 * notifiers run on the main-looper handler; these clear currentTask and call startNext again.
 * tasksById holds each enqueued, unfinished task, and removing an id from it is what silences
 * later notifications for that item. Listeners are kept with an item-id filter, where an empty
 * filter means every item.
 */
package com.kakao.digital_item.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kakao.digital_item.DigitalItemManager;
import com.kakao.digital_item.model.OwnedItem;
import com.kakao.group.util.log.Logger;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultDownloadManager implements DownloadManager {
    private Availability availability;

    /**
     * Tasks by item id from enqueue until completion, failure or cancel; isQueued and the byte
     * getters read only this map.
     */
    final ConcurrentHashMap<String, DownloadTask> tasksById = new ConcurrentHashMap<String, DownloadTask>();
    private final List<String> queue = new LinkedList<String>();
    /**
     * Listener to item-id filter, where "" matches every item; a filter cannot be null because
     * ConcurrentHashMap rejects null values.
     */
    final ConcurrentHashMap<DownloadListener, String> listeners = new ConcurrentHashMap<DownloadListener, String>(10);
    //Methods handled by DownloadTask should be executed in UI Thread.
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Task currently downloading, or null when idle; startNext starts nothing while it is set.
     */
    DownloadTask currentTask;

    private DefaultDownloadManager() {}

    /**
     * When availability exists and reports false, no task is created and a posted CancelTask makes
     * listeners receive onCanceled for the id; if that id was already queued, its task is
     * cancelled too. Otherwise a second enqueue of a tracked id keeps the first task but appends
     * the id to the queue again.
     */
    @Override
    public final void enqueue(String itemId, String title, String subtitle, String tag) {
        if (availability != null && !availability.isAvailable()) {
            CancelTask task = new CancelTask(this, itemId);
            handler.post(task);
            return;
        } else {
            DownloadTask task = new DownloadTask(new DownloadListenerAdapter(this));
            task.itemId = itemId;
            task.title = title;
            task.subtitle = subtitle;
            task.tag = tag;

            tasksById.putIfAbsent(itemId, task);
            queue.add(itemId);
            startNext();
        }
    }

    final void startNext() {
        // Pops ids until one still has a task, skipping ids whose tasks cancel already removed.
        // The break starts at most one task per call, and a blank id fails at once through the
        // task's listener instead of asking the store.
        while (currentTask == null && !queue.isEmpty()) {
            String itemId = queue.remove(0);
            currentTask = tasksById.get(itemId);
            if (currentTask != null) {
                DownloadTask task = currentTask;
                Logger.debug(Logger.LogCategory.DIA,
                        String.format("download() id[%s] title[%s] ", task.itemId, task.title));
                if (org.apache.commons.lang3.StringUtils.isBlank(task.itemId)) {
                    task.fail("ItemId must not be blank.");
                } else {
                    task.itemStore.getResource(task.itemId, new ResourceCallback(task));
                }
                break;
            }
        }

    }

    @Override
    public final boolean isDownloaded(String itemId) {
        DigitalItemManager.getInstance();
        OwnedItem item = DigitalItemManager.getTabRepository().findById(itemId);
        return item != null ? item.downloaded : false;
    }

    @Override
    public final boolean isQueued(String itemId) {
        return tasksById.get(itemId) != null;
    }

    /**
     * Removes the task first, so later notifiers for this id find it unqueued and stay silent. It
     * then calls onCanceled directly on matching listeners, on the caller's thread.
     */
    final void dispatchRemoved(String itemId) {
        tasksById.remove(itemId);

        for (Map.Entry<DownloadListener, String> entry : listeners.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue()) || entry.getValue().equals(itemId)) {
                entry.getKey().onCanceled(itemId);
            }
        }
    }

    @Override
    public final void cancel(String itemId) {
        // Marks the task cancelled so file callbacks stop, aborts its request and deletes its temp
        // file; listeners are notified even when no task exists for the id.
        DownloadTask task = tasksById.get(itemId);
        if (task != null) {
            task.cancelled = true;

            task.cancel();
            org.apache.commons.io.FileUtils.deleteQuietly(task.tmpFile);
            // Only cancelling the running task frees the slot; cancelling a waiting task leaves
            // the current download running.
            if (currentTask == task) {
                currentTask = null;
            }
        }

        dispatchRemoved(itemId);
        // startNext then skips the cancelled id, because dispatchRemoved already removed its task.
        if (currentTask == null) {
            startNext();
        }
    }

    @Override
    public final void addListener(DownloadListener listener) {
        // putIfAbsent means registering the same listener again keeps its first filter.
        listeners.putIfAbsent(listener, "");
    }

    @Override
    public final void addListener(DownloadListener listener, String itemId) {
        listeners.putIfAbsent(listener, itemId);
    }

    @Override
    public final void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    @Override
    public final long getDownloadedBytes(String itemId) {
        DownloadTask task = tasksById.get(itemId);
        // 0 for unknown ids and for finished ones, since finished tasks leave tasksById.
        return (task == null) ? 0 : task.downloadedBytes;
    }

    @Override
    public final long getTotalBytes(String itemId) {
        DownloadTask task = tasksById.get(itemId);
        return (task == null) ? 0 : task.totalBytes.get();
    }

    /**
     * The JVM initializes Holder on the first getInstance call, and the private constructors leave
     * this as the only manager instance.
     */
    public static final class Holder {
        private static final DefaultDownloadManager instance = new DefaultDownloadManager();

        public static DefaultDownloadManager getInstance() {
            return instance;
        }

        private Holder() {}
    }
}
