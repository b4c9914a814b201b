/*
 * Runs a group post as a foreground IntentService. It unwraps an activity or album posting model
 * from the intent, uploads each attached media item not yet uploaded, and then posts the activity.
 * Uploading uses two worker threads joined by a bounded queue: one prepares images and the other
 * uploads items in index order. A one-count latch wakes onHandleIntent when uploading ends or
 * either thread fails. Progress lives in the static progress object and an ongoing notification,
 * both updated from the upload thread and announced with POST_SERVICE_PROGRESS_UPDATED events,
 * while a POSTING_CANCEL event sets a flag that both threads check.
 */
package com.kakao.group.service;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.kakao.group.R;
import com.kakao.group.application.CacheManager;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.build.AppConfig;
import com.kakao.group.compat.platform.NotificationSupport;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.deeplink.GroupUriHandler;
import com.kakao.group.error.StatusError;
import com.kakao.group.error.TranscodeError;
import com.kakao.group.error.UploadCancelledException;
import com.kakao.group.filter.FilterManager;
import com.kakao.group.io.api.MediaApi;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.dto.AccessKeyResponse;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.event.UIFailEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.http.FileUploader;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.ProgressListener;
import com.kakao.group.io.preference.PreferenceManager;
import com.kakao.group.manager.ActionThrottle;
import com.kakao.group.manager.TaskExecutor;
import com.kakao.group.model.ActivityPostingModel;
import com.kakao.group.model.AlbumPostingModel;
import com.kakao.group.model.AttachmentType;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.LocalAttachMediaModel;
import com.kakao.group.push.gcm.PushManager;
import com.kakao.group.ui.activity.EmptyActivity;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.util.FileSizeFormatter;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.ImageUtils;
import com.kakao.group.util.StringUtils;
import com.kakao.group.util.TimeFormatter;
import com.kakao.group.util.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.TimeZone;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;

import de.greenrobot.event.EventBus;
import org.parceler.Parcels;

@SuppressWarnings({"deprecation", "MagicNumber"})
public class GroupPostingService extends IntentService {

    // Upload state shared with the UI through the static progress field; onHandleIntent fills it,
    // updateNotification advances it, and cancel, failure and success reset it.
    @SuppressWarnings("Convert2Diamond")
    public static class UploadProgress {

        /**
         * Set when onHandleIntent starts uploading; cleared by reset on cancel, failure or
         * success.
         */
        public boolean running;

        /**
         * True when the posting has a video; reset leaves it unchanged.
         */
        public boolean resumable;

        /**
         * Number of attached media items, so the full scale of getProgress is total * 100.
         */
        public int total;
        /**
         * Zero-based index of the item being uploaded, which equals the number of items finished
         * before it.
         */
        public int completed;
        /**
         * Progress of the current item on a 0 to 100 scale.
         */
        int itemProgress;

        public final void reset() {
            this.running = false;
            this.total = 0;
            this.completed = 0;
            this.itemProgress = 0;
        }

        /**
         * Each finished item counts 100 and the current item adds its own part; for example, 2
         * items done and 40 into the third gives 240 out of total * 100.
         */
        public final int getProgress() {
            return this.completed * 100 + itemProgress;
        }
    }

    // Maps one video's upload and its wait for transcoding onto a single 0 to 100 item progress,
    // and aborts the upload once the service has been cancelled.
    private class UploadProgressListener implements ProgressListener {

        /**
         * Time of the last notification update, used to report at most about once every 900 ms.
         */
        private long lastReportTime = System.currentTimeMillis();

        /**
         * 1 while the file is being sent and 2 after onFinished, when the transcoding wait reports
         * through the same listener.
         */
        private int passCount = 1;

        final int total;
        final int index;

        public UploadProgressListener(int total, int index) {
            this.total = total;
            this.index = index;
        }

        @Override
        public final void onProgress(long uploaded, long all) {
            long current = System.currentTimeMillis();
            // Progress callbacks less than 900 ms after the last report are dropped, so the
            // notification is not rebuilt on every chunk.
            if (current - lastReportTime > 900) {
                int progress;
                // The first pass fills 0 to 60 and the second 60 to 100; for example, 50 of 100
                // bytes gives 30 in pass 1 and 20 + 60 = 80 in pass 2.
                if (passCount == 1) {
                    progress = (int) (uploaded * 60L / all);
                } else {
                    progress = (int) (uploaded * 40L / all) + 60;
                }
                updateNotification(AttachmentType.VIDEO, total, index, progress);
                lastReportTime = current;
            }
        }

        @Override
        public final void onChunkSent() {
            // Throwing here stops an upload in progress once a POSTING_CANCEL event has arrived;
            // the exception reaches UploadTask's catch and becomes its error.
            if (cancelled) {
                throw new UploadCancelledException();
            }
        }

        @Override
        public final void onFinished() {
            // Shows the item at the 60 mark when sending ends and switches the formula to the
            // second pass.
            updateNotification(AttachmentType.VIDEO, total, index, 60);
            passCount++;
        }
    }

    // Static so the UI can read upload state without binding to the service.
    public static final UploadProgress progress = new UploadProgress();

    // One id is shared by the foreground notification, the failure notifications and the
    // PendingIntent request codes, so each of these replaces the one before.
    private static final int NOTIFICATION_ID_UPLOAD = 1000003;

    private int groupId;

    private int postingType;
    // Written on the main thread by onEventMainThread and read by the worker threads, so it must
    // stay volatile.
    private volatile boolean cancelled;

    private static final TimeFormatter timeFormat = TimeFormatter.forPattern("HH:mm");
    // Set by onHandleIntent for each intent and read by both worker threads, the notification code
    // and the error handling.
    private PostingTarget postingTask;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private Notification notification;

    private String groupName;

    // posting_type 1 makes onHandleIntent unwrap the extra as an ActivityPostingModel.
    public static Intent createActivityPostingIntent(Activity activity, ActivityPostingModel activityPostingModel) {
        return new Intent(activity, GroupPostingService.class)
            .putExtra("activity_posting_model", Parcels.wrap(activityPostingModel))
            .putExtra("posting_type", 1)
            .putExtra("media_upload_resumable", false);
    }

    // Uses the same extra key as the activity intent; posting_type 0 is what makes onHandleIntent
    // unwrap it as an AlbumPostingModel.
    public static Intent createAlbumPostingIntent(Activity activity, AlbumPostingModel albumPostingModel) {
        return new Intent(activity, GroupPostingService.class)
            .putExtra("activity_posting_model", Parcels.wrap(albumPostingModel))
            .putExtra("posting_type", 0)
            .putExtra("media_upload_resumable", false);
    }

    public GroupPostingService() {
        super("GroupPostingService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched once per service instance and used for every notify and cancel.
        notificationManager = (NotificationManager) getApplication().getSystemService(NOTIFICATION_SERVICE);
        // Registration is needed for onEventMainThread to receive POSTING_CANCEL; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart(Intent intent, final int startId) {
        // Runs on the main thread each time an intent is delivered, before super queues it for
        // onHandleIntent.
        ImageLoader.clearMemory();
        super.onStart(intent, startId);
        // Each new start clears any earlier cancel, so the next queued posting is not aborted at
        // once.
        cancelled = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(UIEvent uiEvent) {
        // Only POSTING_CANCEL is acted on; the reset lets the UI see the upload as stopped before
        // the worker threads notice the flag.
        switch (uiEvent.uiEventName) {
            case POSTING_CANCEL:
                cancelled = true;
                progress.reset();
                break;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing posting_type counts as 1, the activity posting.
        postingType = intent.getIntExtra("posting_type", 1);
        try {
            if (postingType == 1) {
                Parcelable activityPostingModelParceler = intent.getParcelableExtra("activity_posting_model");
                ActivityPostingModel activityPostingModel = (ActivityPostingModel) Parcels.unwrap(activityPostingModelParceler);
                postingTask = new PostingTarget.ActivityPostingTarget(activityPostingModel);
                groupId = activityPostingModel.groupId;
            } else {
                Parcelable albumPostingModelParceler = intent.getParcelableExtra("activity_posting_model");
                AlbumPostingModel albumPostingModel = (AlbumPostingModel) Parcels.unwrap(albumPostingModelParceler);
                postingTask = new PostingTarget.AlbumPostingTarget(albumPostingModel);
                groupId = albumPostingModel.groupId;
            }
        } catch (Exception e) {
            // Any failure to read or unwrap the model ends this intent with a toast and a failure
            // notification, before threads or the foreground notification are started.
            DialogHelper.showToast(R.string.toast_for_unknown_error);
            notifyFailure();
            progress.reset();
            return;
        }
        // Uses the cached group name as the notification title, or the app name when the group is
        // not cached.
        GroupModel groupModel = GroupCache.getInstance().getGroup(groupId);
        if (groupModel != null) {
            groupName = groupModel.name;
        } else {
            groupName = getBaseContext().getString(R.string.app_name);
        }
        // completed starts at the posting's uploaded count, so a posting that already has uploaded
        // items begins with the bar partly filled.
        progress.running = true;
        progress.resumable = postingTask.hasVideo();
        progress.total = postingTask.getAttachedMediaCount();
        progress.completed = postingTask.getUploadedCount();
        progress.itemProgress = 0;
        // Tells listeners to read the freshly filled progress object.
        EventBus.getDefault().post(new UIEvent(UiEventType.POST_SERVICE_PROGRESS_UPDATED, null));

        // The notification is built again for every intent, so a later intent handled by the same
        // instance gets its own title and tap target.
        notification = null;
        if (notification == null) {
            String title = groupName;
            long when = System.currentTimeMillis();
            String s;
            if (postingTask.getPosting() == null) {
                s = getBaseContext().getResources().getString(R.string.noti_for_file_upload_notification_invalid);
            } else {
                s = postingTask.getInitMessage(getBaseContext());
            }

            // Tapping the ongoing notification opens the group feed with
            // upload_cancel_confirm=true in its query.
            Uri uri = GroupUriHandler.buildUri(groupId, null)
                .buildUpon()
                .appendQueryParameter("upload_cancel_confirm", "true").build();
            Intent feedIntent = new Intent(Intent.ACTION_VIEW, uri);
            feedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_UPDATE_CURRENT with the shared request code makes this intent replace any
            // earlier PendingIntent from this service.
            PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID_UPLOAD, feedIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // With the builder, updateNotification later edits notificationBuilder; otherwise it
            // edits the RemoteViews set as contentView here, so one of these two must be in place
            // before any progress update.
            if (NotificationSupport.useBuilder()) {
                GroupModel group = GroupCache.getInstance().getGroup(groupId);
                String icon = group != null ? group.iconThumbnailUrl : null;
                notificationBuilder = PushManager.getInstance().createBuilder(getApplicationContext(), title, "", contentIntent, 0, icon);
                notificationBuilder.setTicker(s);
                notification = notificationBuilder.build();
            } else {
                notificationBuilder = null;
                // This first bar is scaled to the item count; the first updateNotification
                // rescales it to total * 100.
                int max = postingTask.getAttachedMediaCount();
                RemoteViews rv = new RemoteViews(getApplicationContext().getPackageName(), R.layout.view_notification_progress);
                rv.setTextViewText(R.id.noti_title, title);
                rv.setTextViewText(R.id.noti_time, timeFormat.format(new Date(when)));
                rv.setTextViewText(R.id.noti_text, null);
                rv.setProgressBar(R.id.noti_progress, max, 0, false);
                notification = new Notification(R.drawable.notify_group, s, 0);
                // Marks the notification ongoing and also auto-cancels it when tapped.
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.contentIntent = contentIntent;
                notification.contentView = rv;
            }

            // A tag saved by an earlier successful posting belongs to its success notification,
            // which is removed here with id 0 and then forgotten.
            String oldNotiTag = PreferenceManager.getInstance().getString(EncodedConstants.UPLOAD_NOTI_TAG_KEY, null);
            if (!TextUtils.isEmpty(oldNotiTag)) {
                try {
                    notificationManager.cancel(oldNotiTag, 0);
                } catch (NullPointerException e) {
                    // pass
                }
                PreferenceManager.getInstance().saveUploadNotiTag(null);
            }
            // Makes this service a foreground service while it uploads; every end path calls
            // stopForeground.
            startForeground(NOTIFICATION_ID_UPLOAD, notification);
        }
        int picturesCount = postingTask.getAttachedMediaCount();
        int start = postingTask.getUploadedCount();
        // Uploads resume after items already uploaded; for example, 5 attached and 2 uploaded
        // gives indices 2 to 4, so 3 tasks.
        int taskCount = picturesCount - start;
        LinkedList<Throwable> errors = new LinkedList<Throwable>();
        if (taskCount > 0) {
            // one thread prepares the media while another uploads them in order
            final BlockingQueue<String> queue = new ArrayBlockingQueue<String>(taskCount, true);
            // Counted down by UploadTask whenever its loop ends, or by PreProcessTask when it
            // fails or sees a cancel, so either thread can wake this one.
            CountDownLatch latch = new CountDownLatch(1);
            PreProcessTask preProcessTask = new PreProcessTask(latch, queue, start, picturesCount);
            UploadTask uploadTask = new UploadTask(latch, queue, postingTask, start, picturesCount);
            Thread preProcessThread = null, uploadThread = null;
            try {
                preProcessThread = new Thread(preProcessTask, GroupPostingService.class.getName() + "-preProcess");
                preProcessThread.start();
                uploadThread = new Thread(uploadTask, GroupPostingService.class.getName() + "-upload");
                uploadThread.start();
                // Blocks the IntentService thread until uploading ends or a worker fails.
                latch.await();
            } catch (InterruptedException e) {
                errors.add(e);
            } finally {
                // The interruption comes first in the list, then the preparing error, then the
                // upload error; only the first one is handled.
                if (preProcessTask.error != null) {
                    errors.add(preProcessTask.error);
                }
                if (uploadTask.error != null) {
                    errors.add(uploadTask.error);
                }
                // The stop flags are set before the interrupts so that a thread still running ends
                // its loop and skips further notification updates.
                preProcessTask.stopRequested = true;
                uploadTask.stopRequested = true;

                if (uploadThread != null && uploadThread.isAlive()) {
                    uploadThread.interrupt();
                }
                if (preProcessThread != null && preProcessThread.isAlive()) {
                    preProcessThread.interrupt();
                }
            }
        }
        // The activity is posted only when no thread reported an error.
        if (errors.isEmpty()) {
            try {
                String id = postingTask.postActivity();
                // Records the posting time for this group with ActionThrottle, only after
                // postActivity has returned without throwing.
                ActionThrottle.recordTime(groupId);
                GroupModel group = new GroupModel();
                group.id = groupId;
                group.name = groupName;
                // The success notification opens the posting's result intent, replacing the feed
                // intent under the same request code.
                PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID_UPLOAD, postingTask.getResultIntent(), PendingIntent.FLAG_UPDATE_CURRENT);

                GroupModel cachedGroup = GroupCache.getInstance().getGroup(groupId);
                String icon = null;
                if (cachedGroup != null) {
                    icon = cachedGroup.iconThumbnailUrl;
                }

                String tickerText = postingTask.getSuccessMessage(getBaseContext());
                NotificationCompat.Builder b = PushManager.getInstance().createBuilder(getApplicationContext(), groupName, tickerText, contentIntent, 0, icon);
                Notification note = new NotificationCompat.BigTextStyle(b)
                    .setBigContentTitle(groupName)
                    .bigText(tickerText)
                    .setSummaryText(GlobalApplication.getInstance().getString(R.string.app_name))
                    .build();
                // Removes the ongoing upload notification before the success notification is
                // posted under its own tag.
                stopForeground(true);
                // The returned id becomes the tag; a null id uses "NOTI_UPLOAD".
                String notiTag = id != null ? id : "NOTI_UPLOAD";
                notificationManager.notify(notiTag, 0, note);
                // The next onHandleIntent cancels this tag; when id is null, null is saved and
                // nothing is found to cancel.
                PreferenceManager.getInstance().saveUploadNotiTag(id);
                GroupPostingService.progress.reset();
                // Runs only after the post has succeeded.
                CacheManager.getInstance().clean();
            } catch (Throwable e) {
                handleError(e);
            }
        } else {
            // Only the first collected error is shown and reported.
            handleError(errors.getFirst());
        }
    }

    // Logs the error, posts POST_SERVICE_FAILED with it, picks a report and a final notification
    // based on its type, and always resets progress.
    private void handleError(Throwable e) {
        Logger.error(e);
        EventBus.getDefault().post(new UIFailEvent(UiEventType.POST_SERVICE_FAILED, e));
        // A TranscodeError is reported with the path and size of the first attached item; it ends
        // with stopForeground and no failure notification.
        if (e instanceof TranscodeError) {
            try {
                // Anything failing while building this report is dropped, so stopForeground still
                // runs.
                LocalAttachMediaModel media = postingTask.getAttachedMedia(0);
                String path = media.mediaPath;
                ErrorReportService.reportErrorWithMessage(e, "Transcoding Failed: " + path + " (" + FileSizeFormatter.format(new File(path).length()) + ")");
            } catch (Throwable e1) {
                // ignore
            }
            stopForeground(true);
        } else {
            // Cancels and socket errors are not reported; everything else is reported from the
            // main looper through ErrorReportRunnable.
            if (!(e instanceof UploadCancelledException) && !(e instanceof SocketTimeoutException) && !(e instanceof SocketException)) {
                new Handler(Looper.getMainLooper()).post(ErrorReportRunnable.create(e));
            }
            if (e instanceof StatusError) {
                StatusError statusError = (StatusError) e;
                // For status code -40315, the string extra goes to ErrorMessageFactory.create and
                // the result runs on the main thread, with no failure notification.
                if (statusError.getIntExtra() == -40315) {
                    String filteredWords = statusError.getStringExtra();
                    TaskExecutor.getInstance().runOnMainThread(ErrorMessageFactory.create(filteredWords));
                    stopForeground(true);
                } else if (statusError.getIntExtra() == -40326 || statusError.getIntExtra() == -40311) {
                    String message = statusError.getStringExtra();
                    Intent blockedIntent = EmptyActivity.createIntent(getApplicationContext(), groupId, postingTask.getPosting(), postingType);
                    blockedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Holding the same class lock as the upload thread's progress updates keeps a
                    // late progress update from replacing this final notification.
                    synchronized (GroupPostingService.class) {
                        PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID_UPLOAD, blockedIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                            .setSmallIcon(R.drawable.notify_group)
                            .setContentTitle(groupName)
                            .setContentText(message)
                            .setContentIntent(contentIntent)
                            .setTicker(message)
                            .setWhen(System.currentTimeMillis())
                            .setAutoCancel(true);
                        stopForeground(true);
                        notificationManager.notify(NOTIFICATION_ID_UPLOAD, builder.build());
                    }
                } else {
                    notifyFailure();
                }
            } else {
                notifyFailure();
            }
        }
        // Runs on every error path, so the UI never sees a failed upload as still running.
        progress.reset();
    }

    // Replaces the ongoing notification with the posting's failure message; tapping it opens
    // EmptyActivity with the group, posting and posting type.
    private void notifyFailure() {
        Intent intent = EmptyActivity.createIntent(getApplicationContext(), groupId, postingTask.getPosting(), postingType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
        String message = postingTask.getFailedMessage(getBaseContext());
        synchronized (GroupPostingService.class) {
            PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID_UPLOAD, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.notify_group)
                .setContentTitle(groupName)
                .setContentText(message)
                .setContentIntent(contentIntent)
                .setTicker(message)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
            stopForeground(true);
            notificationManager.notify(NOTIFICATION_ID_UPLOAD, builder.build());
        }
    }

    // Builds the per-item message, stores index and item progress in the shared progress object,
    // redraws the ongoing notification and posts a progress event.
    private void updateNotification(AttachmentType type, int total, int index, int progressValue) {
        String message = null;
        // Switches to 1-based numbering for the text only; for example, index 0 of 3 reads as 1 of
        // 3.
        index += 1;
        switch (type) {
            case IMAGE:
                message = String.format(getString(R.string.noti_for_image_upload_notification), index, total);
                break;
            case VIDEO:
                message = getString(R.string.noti_for_video_upload_notification);
                // The count suffix is added to the video message only when the posting has several
                // objects.
                if (postingTask.hasMultipleObjects()) {
                    message = message + String.format("(%d/%d)", index, total);
                }
                break;
            default:
                message = String.format(getString(R.string.noti_for_file_upload_notification), index, total);
        }

        // Back to zero-based, so completed counts the items finished before this one.
        index -= 1;
        progress.completed = index;
        progress.itemProgress = progressValue;

        // For example, total 3, index 1 and item progress 60 give a bar of 160 out of 300.
        int max = progress.total * 100;
        int current = progress.getProgress();
        // The builder is rebuilt into a new Notification; otherwise the RemoteViews of the
        // existing one is edited in place.
        if (NotificationSupport.useBuilder()) {
            notificationBuilder.setContentText(message).setProgress(max, current, false);
            notification = notificationBuilder.build();
        } else {
            notification.contentView.setProgressBar(R.id.noti_progress, max, current, false);
            notification.contentView.setTextViewText(R.id.noti_text, message);
        }
        notificationManager.notify(GroupPostingService.NOTIFICATION_ID_UPLOAD, notification);
        EventBus.getDefault().post(new UIEvent(UiEventType.POST_SERVICE_PROGRESS_UPDATED, null));
    }

    // Walks the pending indices and puts one queue entry per item in the same order, so the upload
    // thread's take calls stay matched to their indices.
    private class PreProcessTask implements Runnable {

        private final BlockingQueue queue;
        private final int startIndex;
        private final int endIndex;
        boolean stopRequested = false;
        private final CountDownLatch latch;
        private Throwable error = null;

        PreProcessTask(CountDownLatch latch, BlockingQueue queue, int startIndex, int endIndex) {
            this.latch = latch;
            this.queue = queue;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        @Override
        public void run() {
            // Covers the same index range as UploadTask so both threads agree on which item each
            // entry belongs to.
            for (int index = startIndex; index < endIndex; index++) {
                if (stopRequested) {
                    break;
                }
                // A cancel is turned into an error here and the latch is released at once, so
                // onHandleIntent stops waiting.
                if (cancelled) {
                    error = new UploadCancelledException();
                    latch.countDown();
                    break;
                }
                try {
                    LocalAttachMediaModel media = postingTask.getAttachedMedia(index);
                    switch (media.getType()) {
                        case IMAGE:
                            // FilterManager is set up for each image and released in finally, even
                            // when processing throws.
                            FilterManager.initialize();
                            ImageUtils.ProcessedImage processedImage;
                            try {
                                processedImage = ImageUtils.processForUpload(media.mediaPath, media.mimeType, media.imageEditInfo, false);
                            } finally {
                                FilterManager.release();
                            }
                            // The queued path points to the processed image, which the upload
                            // thread sends instead of the original.
                            queue.offer(processedImage.imagePath);
                            break;
                        case VIDEO:
                            // Video, file and file URL items queue an empty string as a
                            // placeholder so the upload thread's take stays in step; audio queues
                            // nothing.
                            queue.offer("");
                            break;
                        case FILE:
                            queue.offer("");
                            break;
                        case FILE_URL:
                            queue.offer("");
                            break;
                    }
                } catch (Throwable e) {
                    error = e;
                    latch.countDown();
                    break;
                }
            }
        }
    }

    // Uploads the pending items in index order, records each result on the posting, and always
    // counts the latch down when its loop ends, whether it finishes, stops or fails.
    private class UploadTask implements Runnable {

        private final BlockingQueue<String> queue;

        private final PostingTarget postingTask;
        private final int startIndex;
        private final int endIndex;
        boolean stopRequested = false;

        private final CountDownLatch latch;
        Throwable error = null;

        public UploadTask(CountDownLatch latch, BlockingQueue<String> queue, PostingTarget postingTask, int startIndex, int endIndex) {
            this.queue = queue;
            this.latch = latch;
            this.postingTask = postingTask;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        @Override
        public void run() {
            for (int index = startIndex; index < endIndex; index++) {
                if (stopRequested) {
                    break;
                }
                try {
                    LocalAttachMediaModel media = postingTask.getAttachedMedia(index);
                    // The stop check runs under the class lock, so once handleError or
                    // notifyFailure holds it no new progress notification can follow.
                    synchronized (GroupPostingService.class) {
                        if (!stopRequested && index < endIndex) {
                            updateNotification(media.getType(), endIndex, index, 0);
                        }
                    }

                    if (!stopRequested) {
                        String path = media.mediaPath;
                        String uploadFileName = media.fileName;
                        String mimeType = media.mimeType;
                        String uploadedPath = null;
                        String date = null;
                        switch (media.getType()) {
                            case VIDEO:
                                // Waits for this item's queue entry; the file sent is still
                                // media.mediaPath, while the capture date is written to the taken
                                // path.
                                path = queue.take();
                                date = readCaptureDate(media.mediaPath, AttachmentType.VIDEO);
                                writeCaptureDate(path, date);
                                ProgressListener progressListener = new UploadProgressListener(endIndex, index);
                                File uploadFile = new File(media.mediaPath);
                                // A missing or empty video file becomes a FileNotFoundException
                                // and fails the posting.
                                if (uploadFile.exists() && uploadFile.length() > 0) {
                                    // Files over 50 * 1024 * 1024 = 52,428,800 bytes are sent with
                                    // the last uploadFile argument set to true.
                                    if (uploadFile.length() > 50 * 1024 * 1024) {
                                        uploadedPath = MediaApi.uploadFile(uploadFile, mimeType, progressListener, true);
                                    } else {
                                        uploadedPath = MediaApi.uploadFile(uploadFile, mimeType, progressListener, false);
                                    }
                                    // Shows the item at 60 and moves the listener to its
                                    // transcoding pass before the wait begins.
                                    progressListener.onFinished();
                                    // Transcoding progress is reported through the same listener,
                                    // filling 60 to 100.
                                    MediaApi.waitForTranscoding(uploadedPath, progressListener);
                                } else {
                                    throw new FileNotFoundException(uploadFile.getAbsolutePath());
                                }
                                break;
                            case IMAGE:
                                // Waits for the processed image path and copies the capture date
                                // from the original into it before sending the processed file.
                                path = queue.take();
                                date = readCaptureDate(media.mediaPath, AttachmentType.IMAGE);
                                writeCaptureDate(path, date);
                                uploadedPath = MediaApi.uploadImage(path, uploadFileName, mimeType, null);
                                break;
                            case FILE:
                                queue.take();
                                // Sends the file as a multipart request to the upload host; the
                                // response's access key becomes the uploaded path.
                                uploadedPath = ((AccessKeyResponse) FileUploader.execute(HttpRequest2.create(HttpRequest2.Method.MULTI_PART,
                                        "https://" + AppConfig.UPLOAD_HOST + "/" + EncodedConstants.UPLOAD_API_PATH + "/"
                                                + EncodedConstants.UPLOAD_FILE_PATH + "/",
                                        MediaApi.buildUploadParams(path, mimeType, EncodedConstants.UPLOAD_FILE_PART_NAME, uploadFileName),
                                        AccessKeyResponse.class), null).body).accessKey;
                                break;
                            case AUDIO:
                                // Audio takes no queue entry, matching PreProcessTask, which
                                // queues nothing for audio.
                                uploadedPath = MediaApi.uploadMedia(media, new UploadProgressListener(endIndex, index));
                                break;
                            case FILE_URL:
                                // Takes the placeholder only to stay in step; the link itself is
                                // stored as the uploaded path.
                                queue.take();
                                uploadedPath = path;
                                break;
                        }
                        // Hands each result to the posting under its index; postActivity later
                        // runs only if every pending item reached this point.
                        media.uploadedPath = uploadedPath;
                        postingTask.onMediaUploaded(index, uploadFileName, uploadedPath, date);
                    }
                } catch (Throwable e) {
                    // Stops at the first failed item; the latch is still counted down after the
                    // loop.
                    error = e;
                    break;
                }
            }
            // Outside the try, so it runs after a finish, a stop or a failure alike.
            latch.countDown();
        }

        /**
         * Finds a capture time for a local image or video: MediaStore's DATE_TAKEN, then EXIF
         * DATETIME, then the file's last-modified time; it returns null if an exception cuts the
         * search short.
         */
        private static String readCaptureDate(String path, AttachmentType type) {
            String captureDateMillis = null;
            Cursor c = null;
            try {
                ContentResolver contentResolver = GlobalApplication.getInstance().getContentResolver();
                String[] images = null;
                Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                if (type == AttachmentType.IMAGE) {
                    images = new String[]{MediaStore.Images.Media.DATE_TAKEN};
                } else if (type == AttachmentType.VIDEO) {
                    images = new String[]{MediaStore.Video.Media.DATE_TAKEN};
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
                // Looks the file up by its DATA path in the image or video store, depending on
                // type; other types use the image store with a null projection.
                c = contentResolver.query(contentUri,
                    images, MediaStore.Images.ImageColumns.DATA + " = ?", new String[]{path}, null);
                // A null cursor throws here and ends in the catch, which returns null.
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    long captureDate = c.getLong(0);
                    // A DATE_TAKEN of zero or less counts as missing; for example, 0 falls through
                    // to EXIF.
                    if (captureDate > 0) {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
                        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                        captureDateMillis = formatter.format(new Date(captureDate));
                    }
                }
                // The EXIF value is returned as stored, not reformatted like the other two
                // sources.
                if (StringUtils.isEmpty(captureDateMillis)) {
                    ExifInterface exif = new ExifInterface(path);
                    captureDateMillis = exif.getAttribute(ExifInterface.TAG_DATETIME);
                    // The last-modified fallback is formatted in UTC in the same pattern as
                    // DATE_TAKEN.
                    if (StringUtils.isEmpty(captureDateMillis)) {
                        File file = new File(path);
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
                        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                        captureDateMillis = formatter.format(new Date(file.lastModified()));
                    }
                }
            } catch (Exception e) {
                // Failures are only logged, so a missing date never fails the upload.
                Logger.warn("failed to retrieve exif", e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return captureDateMillis;
        }

        /**
         * Writes the date into the file's EXIF DATETIME and saves it in place; any failure is only
         * logged and the upload goes on.
         */
        private static void writeCaptureDate(String path, String dateTaken) {
            try {
                ExifInterface exif = new ExifInterface(path);
                exif.setAttribute(ExifInterface.TAG_DATETIME, dateTaken);
                exif.saveAttributes();
            } catch (Exception e) {
                Logger.warn("failed to mark exif", e);
            }
        }
    }

    /**
     * Tells the user which words kept the post from being accepted.
     */
    static void showFilteredWords(String filteredWords) {
        DialogHelper.showToast(filteredWords);
    }
}
