/*
 * Receives the transfer events for one resource of a DownloadTask and advances the task. Progress
 * updates the task's byte counters and limits listener reports to steps of progressStep.
 * Completion unpacks zip resources into destDir or moves other files there, deletes the temp file
 * and requests the next resource. Each event checks the task's cancelled flag first and, when it
 * is set, only aborts the task's request.
 */
package com.kakao.digital_item.download;

import com.kakao.digital_item.storage.StorageUtils;
import com.kakao.group.util.log.Logger;

import java.io.File;
import java.util.List;

class FileDownloadCallback implements com.kakao.digital_item.network.DownloadListener {
    final DownloadTask task;
    final String destDir;
    final List<String> list;
    final int requestCount;

    FileDownloadCallback(DownloadTask task, String destDir, List<String> list, int requestCount) {
        this.task = task;
        this.destDir = destDir;
        this.list = list;
        this.requestCount = requestCount;
    }

    @Override
    public final void onProgress(long readBytes) {
        // A manager cancel stops work here, and this callback reports nothing to listeners.
        if (task.cancelled) {
            task.cancel();
            return;
        }

        task.downloadedBytes = task.completedBytes + readBytes;

        // Reports only after a full step past the last report. With totalBytes 1000 the step is
        // 100, so from a mark of 0 a call at 90 stays silent and one at 120 reports and becomes
        // the new mark. Under 10 total bytes the step is 0 and every call reports.
        if (task.downloadedBytes >= (task.lastReportedBytes + task.progressStep)) {
            task.lastReportedBytes = task.downloadedBytes;

            if (task.listener != null) {
                task.listener.onProgress(task.itemId, task.downloadedBytes, task.totalBytes.get());
            }
        }
    }

    @Override
    public final void onComplete(File file) {
        boolean isUnzipped = true;
        Logger.debug(Logger.LogCategory.DIA,
                String.format("..onCompleted tmpfile[%s]",
                        task.tmpFile.getAbsolutePath()));

        if (task.cancelled) {
            task.cancel();
            return;
        }

        long readBytes = file.length();

        task.completedBytes += readBytes;

        onProgress(readBytes);

        String ext = org.apache.commons.io.FilenameUtils.getExtension(task.tmpFile.getName());
        // The extension comes from the temp name, which ends with the resource id, so both pack
        // resources take the unzip branch.
        if (ext.equals("zip")) {
            isUnzipped = StorageUtils.unzip(task.tmpFile.getAbsolutePath(), destDir);
        } else {
            // Any other resource (the set's icon) is kept in destDir under its own name.
            task.tmpFile.renameTo(new File(StorageUtils.ensureDir(new File(destDir)), list.get(requestCount - 1)));
        }

        // The temp file is removed whether it was unpacked or moved.
        org.apache.commons.io.FileUtils.deleteQuietly(task.tmpFile);

        if (isUnzipped) {
            // The request counter doubles as the index of the next resource.
            DownloadTask.downloadResources(task, list, requestCount);
        } else {
            task.fail(task.tmpFile.getAbsolutePath() + " is unzipped failed.");
        }
    }

    @Override
    public final void onError(String cause) {
        Logger.debug(Logger.LogCategory.DIA,
                String.format("..onFailed tmpfile[%s]", task.tmpFile.getAbsolutePath()));
        // On cancel the temp file is left alone here, because the manager's cancel deletes it.
        if (task.cancelled) {
            task.cancel();
            return;
        }
        // One failed resource fails the whole item, and the remaining resources are not requested.
        org.apache.commons.io.FileUtils.deleteQuietly(task.tmpFile);
        task.fail(cause);
    }
}
