/*
 * Uploads the photo of a pending chat message and, once the server returns a path, stores it and
 * hands the message to the transport manager for sending. upload starts an UploadTask, which calls
 * MediaApi.uploadImage in the background, and registers it in uploadTasks under its file path. It
 * then queues a runnable on a single static thread that blocks on the task's result. A non-empty
 * result is saved to the sending-log table and the chat log, the photo log is sent and an uploaded
 * event is posted; an exception or empty result marks the message and its room failed and posts a
 * send-fail event.
 */
package com.kakao.group.chat.ui.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.kakao.group.chat.db.ChatRoomDao;
import com.kakao.group.chat.db.ChatSendingLogDao;
import com.kakao.group.chat.managers.ChatLogTransportingManager;
import com.kakao.group.chat.model.item.PhotoAttachment;
import com.kakao.group.chat.model.item.SendingChatLogItem;
import com.kakao.group.io.api.MediaApi;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.event.data.LongPairSecond;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.http.ProgressListener;
import com.kakao.group.util.LogHelper;
import com.kakao.group.util.NamedThreadFactory;
import com.kakao.loco.services.carriage.chat.base.ChatRoomSource;
import com.kakao.loco.services.carriage.model.MediaAttachment;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

import de.greenrobot.event.EventBus;

@Singleton
public class ChatImageUploader {
    @Inject
    public ChatImageUploader(ChatLogTransportingManager transportingManager) {
        this.transportingManager = transportingManager;
    }

    /**
     * Static, so every uploader instance shares this one thread. Each runnable blocks in
     * task.get(), so the follow-up steps of uploads finish one at a time in the order upload was
     * called, even if the uploads themselves overlap.
     */
    private static final ExecutorService uploadExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("chat.uploadTask"));
    /**
     * Keyed by source file path, so a second upload of the same path replaces the earlier entry.
     * Entries are removed by value when their follow-up runs. The map is public, so outside code
     * can reach a running task by its path.
     */
    public Map<String, UploadTask> uploadTasks = new ConcurrentHashMap<String, UploadTask>();
    private final ChatLogTransportingManager transportingManager;

    public final void upload(final ChatRoomSource roomSource, final SendingChatLogItem chatLog, final String filePath, final String fileName) {
        final UploadTask task = new UploadTask(chatLog, filePath, fileName);
        task.startUpload();
        uploadTasks.put(filePath, task);

        uploadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A task cancelled before this runnable starts is skipped entirely: nothing is
                // sent, no failure is recorded and no event is posted.
                if (!task.isCancelled()) {
                    long chatId = chatLog.chatId;
                    long msgId = chatLog.msgId;

                    String imagePath = null;
                    try {
                        // Blocks this executor thread until doInBackground returns. If the task is
                        // cancelled during the wait, get throws CancellationException, which lands
                        // in the catch and is reported as a failure.
                        imagePath = task.get();
                    } catch (Exception e) {
                        handleFailure(chatId, msgId);
                        return;
                    }

                    // uploadFile returns null whenever MediaApi throws, so an empty path is how an
                    // upload error shows up here.
                    if (TextUtils.isEmpty(imagePath)) {
                        handleFailure(chatId, msgId);
                    } else {
                        // Removal goes through values() and matches this exact task, so a newer
                        // task registered under the same path is left in place.
                        uploadTasks.values().remove(task);
                        PhotoAttachment attachment = chatLog.getPhoto();

                        // The database is updated first, then the in-memory log gets the same
                        // JSON, so both carry the server path before the photo log is sent.
                        attachment.path = imagePath;
                        ChatSendingLogDao.updateAttachment(chatId, msgId, attachment);
                        chatLog.setAttachment(attachment.toJson());

                        MediaAttachment mediaAttachment = new MediaAttachment(attachment.path, attachment.multiIdx);
                        transportingManager.sendPhotoLog(chatId, roomSource, msgId, mediaAttachment);
                        EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_LOG_SENDING_IMAGE_UPLOADED, chatLog));
                    }
                }
            }

            // Runs in a fixed order: drop the task, mark the message failed, flag the room, then
            // tell the UI with a (chatId, msgId) pair.
            private void handleFailure(long chatId, long msgId)
            {
                uploadTasks.values().remove(task);
                ChatSendingLogDao.markFailed(chatId, msgId);
                ChatRoomDao.setFailedFlag(chatId);
                EventBus.getDefault().post(UIEvent.newEvent(UiEventType.CHAT_LOG_SEND_FAIL, new LongPairSecond(chatId, msgId)));
            }
        });
    }

    /**
     * The background step uploads the file and yields the server path, or null on any error.
     * Progress values arrive as (current, total) byte pairs.
     */
    public static class UploadTask extends AsyncTask<Void, Long, String> {

        private SendingChatLogItem chatLog;
        public String filePath;
        private String fileName;
        /**
         * Weak, so holding the task does not keep the view from being collected. It is null until
         * outside code sets it, and then no bar is drawn.
         */
        public WeakReference<ProgressBar> progressBar;
        /**
         * Starts at 0, so the first progress update always passes the 32 ms throttle.
         */
        private long lastUpdateTime;

        /**
         * Both byte counts are stored on every update, even when the redraw is throttled or there
         * is no bar.
         */
        public long totalBytes;
        public long currentBytes;

        public static SendingChatLogItem getChatLog(UploadTask task) {
            return task.chatLog;
        }

        public UploadTask(SendingChatLogItem photoChatLog, String imagePath, String fileName) {
            this.chatLog = photoChatLog;
            this.filePath = imagePath;
            this.fileName = fileName;
        }

        /** execute async task. */
        @SuppressLint("NewApi")
        public final void startUpload() {
            // On API 11 and later the upload runs on AsyncTask's thread pool; earlier releases use
            // plain execute().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                super.execute();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            return uploadFile();
        }

        /**
         * Any Throwable from the upload is swallowed and path stays null, which the runnable in
         * upload treats as a failure.
         */
        private String uploadFile() {
            String path = null;
            try {
                path = MediaApi.uploadImage(filePath, fileName, "image/*", new ProgressListener() {

                    @Override
                    public void onChunkSent() {
                    }

                    @Override
                    public void onProgress(long current, long total) {
                        LogHelper.Logger.verbose("Upload Progress current - " + current + ", total - " + total);
                        // publishProgress hands the pair to onProgressUpdate on the UI thread.
                        publishProgress(current, total);
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            } catch (Throwable t) {

            }
            return path;
        }

        @Override
        protected void onProgressUpdate(Long... progress) {
            currentBytes = progress[0];
            totalBytes = progress[1];

            long currentTime = System.currentTimeMillis();
            // Skips a redraw within 32 ms of the last drawn one, unless the upload is complete.
            // For example, with the last draw at 1000 ms, an update at 1020 ms with 500/1000 bytes
            // is skipped, but 1000/1000 at 1020 ms is drawn.
            if (currentTime - lastUpdateTime < 32 && currentBytes < totalBytes) {
                return;
            }

            if (progressBar != null) {
                ProgressBar pb = progressBar.get();
                if (pb != null) {
                    updateProgressBar(pb, currentBytes, totalBytes);
                    // Advances only when a bar was actually drawn, so a missing bar never delays
                    // the next update.
                    lastUpdateTime = currentTime;
                }
            }
        }

        /** update progress bar. */
        public final void updateProgressBar(ProgressBar pb, long current, long total) {
            // Expects the bar to carry a non-null tag. The bar is changed only while its tag
            // equals this task's file path, so a bar now showing another file is left alone.
            if (pb.getTag().equals(filePath)) {
                // Scales to the bar's max. For example, 250 of 1000 bytes with max 100 gives 0.25
                // × 100 = 25.
                pb.setProgress((int) ((current / (float) total) * pb.getMax()));
            }
        }
    }
}
