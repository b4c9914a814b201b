/*
 * Callbacks for one item's download: byte progress, then completion, failure or cancellation.
 */
package com.kakao.digital_item.download;

public interface DownloadListener {
    void onProgress(String itemId, long downloadedBytes, long totalBytes);
    void onCompleted(String itemId);
    void onFailed(String itemId);
    void onCanceled(String itemId);
}
