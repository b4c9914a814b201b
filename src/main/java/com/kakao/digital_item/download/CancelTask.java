/*
 * Runnable that calls the manager's cancel for one item id, which lets a refused enqueue be
 * cancelled later on the main thread.
 */
package com.kakao.digital_item.download;

class CancelTask implements Runnable {
    final DefaultDownloadManager manager;
    final String itemId;
    CancelTask(DefaultDownloadManager manager, String itemId) {
        this.manager = manager;
        this.itemId = itemId;
    }

    @Override
    public void run() {
        manager.cancel(itemId);
    }
}
