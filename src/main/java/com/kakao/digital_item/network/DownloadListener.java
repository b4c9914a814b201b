package com.kakao.digital_item.network;

import java.io.File;

/**
 * File Download 진행 상태 정보를 전달하기 위한 리스너.
 */
public interface DownloadListener {
    /**
     * Total bytes written so far, not a percentage.
     */
    void onProgress(long progress);

    void onComplete(File downloadedFile);

    void onError(String messsage);
}
