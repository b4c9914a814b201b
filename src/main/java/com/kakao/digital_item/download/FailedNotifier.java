/*
 * Runs on the main thread after a task reports failure. It clears the manager's current task and
 * starts the next queued item first. Then, only if the id is still in tasksById (not cancelled
 * meanwhile), it drops the task and calls onFailed on every listener registered for all items
 * (empty filter) or for this id.
 */
package com.kakao.digital_item.download;

import android.text.TextUtils;

import java.util.Map;

class FailedNotifier implements Runnable {
    final DownloadListenerAdapter adapter;
    final String itemId;

    FailedNotifier(DownloadListenerAdapter adapter, String itemId) {
        this.adapter = adapter;
        this.itemId = itemId;
    }

    @Override
    public void run() {
        adapter.manager.currentTask = null;
        adapter.manager.startNext();
        if (adapter.manager.isQueued(itemId)) {
            DefaultDownloadManager manager = adapter.manager;
            manager.tasksById.remove(itemId);
            for (Map.Entry<DownloadListener, String> entry : manager.listeners.entrySet()) {
                if (TextUtils.isEmpty(entry.getValue()) || entry.getValue().equals(itemId)) {
                    entry.getKey().onFailed(itemId);
                }
            }
        }
    }
}
