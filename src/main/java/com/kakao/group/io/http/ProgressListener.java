/*
 * Callbacks for a transfer: bytes sent out of a total, each chunk sent, and completion.
 */
package com.kakao.group.io.http;

public interface ProgressListener {
    void onProgress(long sent, long total);

    void onChunkSent();

    void onFinished();
}
