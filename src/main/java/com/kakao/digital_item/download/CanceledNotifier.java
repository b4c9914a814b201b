/*
 * Main-thread step after a task reports cancellation. It frees the current slot and starts the
 * next queued item, then tells matching listeners through dispatchRemoved if the item is still
 * tracked.
 */
package com.kakao.digital_item.download;

class CanceledNotifier implements Runnable {
    final DownloadListenerAdapter adapter;
    final String itemId;

    CanceledNotifier(DownloadListenerAdapter adapter, String itemId) {
        this.adapter = adapter;
        this.itemId = itemId;
    }

    @Override
    public void run() {
        adapter.manager.currentTask = null;
        adapter.manager.startNext();
        if (adapter.manager.isQueued(itemId)) {
            adapter.manager.dispatchRemoved(itemId);
        }
    }
}
