/*
 * Listener given to each DownloadTask that turns every callback into a notifier posted to the
 * manager's main-looper handler. Whatever thread a task reports from, the manager's currentTask,
 * queue and registered listeners are then touched on the main thread. The notifiers reach the
 * manager through the adapter's manager field.
 */
package com.kakao.digital_item.download;

class DownloadListenerAdapter implements DownloadListener {
    final DefaultDownloadManager manager;

    DownloadListenerAdapter(DefaultDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onProgress(String itemId, long downloadedBytes, long totalBytes) {
        manager.handler.post(new ProgressNotifier(this, itemId, downloadedBytes, totalBytes));
    }

    @Override
    public final void onCompleted(String itemId) {
        manager.handler.post(new CompletedNotifier(this, itemId));
    }

    @Override
    public final void onFailed(String itemId) {
        manager.handler.post(new FailedNotifier(this, itemId));
    }

    @Override
    public final void onCanceled(String itemId) {
        manager.handler.post(new CanceledNotifier(this, itemId));
    }
}
