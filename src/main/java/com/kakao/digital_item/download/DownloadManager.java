/*
 * Public API to queue and cancel item downloads, query queue state, download state and byte
 * counts, and register listeners for all items or for one item id.
 */
package com.kakao.digital_item.download;

public interface DownloadManager {
    void enqueue(String itemId, String title, String subtitle, String imageUrl);

    boolean isDownloaded(String itemId);

    boolean isQueued(String itemId);

    void cancel(String itemId);

    void addListener(DownloadListener listener);

    void addListener(DownloadListener listener, String itemId);

    void removeListener(DownloadListener listener);

    long getDownloadedBytes(String itemId);

    long getTotalBytes(String itemId);
}
