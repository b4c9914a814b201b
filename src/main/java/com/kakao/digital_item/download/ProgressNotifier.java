/*
 * Delivers one progress report on the main thread to listeners registered for all items (empty
 * filter) or for this id. Unlike the completion and failure notifiers, it leaves currentTask and
 * tasksById untouched. Reports for ids no longer in tasksById, such as cancelled ones, are
 * dropped.
 */
package com.kakao.digital_item.download;

import android.text.TextUtils;

import java.util.Map;

class ProgressNotifier implements Runnable {
    final DownloadListenerAdapter adapter;
    final String itemId;
    /**
     * Byte counts as they were when the report was posted, so listeners see values from that
     * moment.
     */
    final long downloaded;
    final long total;

    ProgressNotifier(DownloadListenerAdapter adapter, String itemId, long downloaded, long total) {
        this.adapter = adapter;
        this.itemId = itemId;
        this.downloaded = downloaded;
        this.total = total;
    }

    @Override
    public void run() {
        if (adapter.manager.isQueued(itemId)) {
            DefaultDownloadManager manager = adapter.manager;
            for (Map.Entry<DownloadListener, String> entry : manager.listeners.entrySet()) {
                if (TextUtils.isEmpty(entry.getValue()) || entry.getValue().equals(itemId)) {
                    entry.getKey().onProgress(itemId, downloaded, total);
                }
            }
        }
    }
}
