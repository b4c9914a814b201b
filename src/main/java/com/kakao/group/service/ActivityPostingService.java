/*
 * Uploads the attached images or videos of one pending post in the background, then creates the
 * post, and keeps a foreground progress notification up to date while it works. onHandleIntent
 * reads the post, group id and group name from the intent, shows the progress notification, and
 * uploads each media item that does not yet have a server path. If none of the steps fails, it
 * calls PostActivityApi. Results go out as EventBus events, a success or retry notification, and
 * the shared static postingProgress. Cancellation arrives as a UIEvent on the main thread and sets
 * a volatile flag that the worker thread polls.
 */
package com.kakao.group.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat.BigTextStyle;
import android.support.v4.app.NotificationCompat.Builder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.kakao.group.R;
import com.kakao.group.application.AppDirectories;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.exception.TranscodingException;
import com.kakao.group.exception.UploadCancelledException;
import com.kakao.group.io.api.MediaUploadApi;
import com.kakao.group.io.api.PostActivityApi;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.event.UIFailEvent;
import com.kakao.group.io.listener.UploadProgressListener;
import com.kakao.group.io.preference.NotificationStore;
import com.kakao.group.io.task.UIEventType;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.ActivityPostingModel;
import com.kakao.group.model.ActivityPostingModel.LocalAttachMediaModel;
import com.kakao.group.model.ActivityPostingModel.ObjectType;
import com.kakao.group.model.GroupModel;
import com.kakao.group.push.gcm.NotificationHelper;
import com.kakao.group.ui.activity.EmptyActivity;
import com.kakao.group.util.DateFormatter;
import com.kakao.group.util.log.Logger;
import com.kakao.group.vendor.compat.SdkVersion;

import java.util.Date;

import de.greenrobot.event.EventBus;

/**
 * 글+이미지, 글+동영상을 업로드 하기 위한 서비스.
 */
public class ActivityPostingService extends IntentService {
    /**
     * Formats the time shown on the pre-Honeycomb RemoteViews notification as hour and minute.
     */
    private final static DateFormatter timeFormat = DateFormatter.of("HH:mm");
    /**
     * Static and public, so it outlives this service and is shared with other classes. It is
     * started per intent and cleared on success, failure or cancellation.
     */
    public static PostingProgress postingProgress = new PostingProgress();

    /**
     * Per-intent state that onHandleIntent overwrites before any notification or upload step reads
     * it. The notification builders and isVideoPosting depend on these values.
     */
    private ActivityPostingModel postingModel;
    private int groupId;
    private String groupName;

    /**
     * Only one of these is used, depending on the SDK version. The builder is used on Honeycomb
     * and later; on older versions updateProgress edits the notification's RemoteViews in place.
     * Each is set before the first updateProgress call.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * Written on the main thread by onEventMainThread and read on the IntentService worker thread.
     * Being volatile makes the write visible to the upload loop and to checkCancelled without
     * locking.
     */
    volatile boolean cancelled;

    public ActivityPostingService() {
        super("ActivityPostingService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Needed by updateProgress and by the success and failure notifications, which all run
        // after onCreate.
        notificationManager = (NotificationManager) getApplication().getSystemService(NOTIFICATION_SERVICE);
        // Registration lets POSTING_CANCEL events reach onEventMainThread while an upload is
        // running. It is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 업로드 취소 요청을 받으면 남은 업로드를 멈춘다.
    public void onEventMainThread(UIEvent e) {
        switch (e.uiEventName) {
            case POSTING_CANCEL:
                cancelled = true;
                break;
        }
    }

    /**
     * Builds the initial progress notification and makes the service foreground under id 1000003.
     * That same id is later reused by updateProgress and by the failure notification, so those
     * replace this one. Tapping the notification opens the group screen with
     * upload_cancel_confirm=true.
     */
    private void startUploadForeground(String title, long when) {
        String text;
        if (isVideoPosting()) {
            text = getBaseContext().getResources().getString(R.string.noti_for_video_upload_notification_init);
        } else {
            text = getBaseContext().getResources().getString(R.string.noti_for_image_upload_notification_init);
        }
        Uri uri = Uri.parse("kakaogroup://groups/" + groupId).buildUpon().appendQueryParameter("upload_cancel_confirm", "true").build();

        PendingIntent contentIntent = PendingIntent.getActivity(this, 1000003, new Intent(Intent.ACTION_VIEW, uri).setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION
        ), PendingIntent.FLAG_UPDATE_CURRENT);

        if (SdkVersion.isHoneycombOrLater()) {
            notification = buildHoneycombNotification(text, title, when, contentIntent);
        } else {
            notification = buildProgressNotification(text, title, when, contentIntent);
        }

        // Removes the previous success notification, which was posted with its activity id as tag
        // and id 0. This stops a stale success notice from sitting beside the new upload.
        String previousGroupNotiTag = NotificationStore.getInstance().getLastNotificationTag();
        if (!TextUtils.isEmpty(previousGroupNotiTag)) {
            notificationManager.cancel(previousGroupNotiTag, 0);
            NotificationStore.getInstance().setLastNotificationTag(null);
        }

        startForeground(1000003, notification);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The model may already contain media paths from an earlier attempt, for example one
        // relaunched from the retry notification. The loop below resumes after them.
        postingModel = intent.getExtras().getParcelable("activity_posting_model");
        groupId = intent.getIntExtra("group_id", 0);
        groupName = intent.getStringExtra("group_name");
        if (TextUtils.isEmpty(groupName)) {
            groupName = getBaseContext().getString(R.string.app_name);
        }

        cancelled = false;
        postingProgress.start(postingModel);

        // The foreground notification is rebuilt for every intent, so later intents handled by
        // the same instance show their own title.
        notification = null;
        if (notification == null) {
            startUploadForeground(groupName, System.currentTimeMillis());
        }
        boolean suspended = false;

        // Example: with 3 attached items and 1 path already stored, the loop uploads indices 1 and
        // 2 only.
        final int attachedCount = postingModel.getAttachedMedias().size();
        // 이미 업로드된 미디어는 건너뛰고 남은 것부터 업로드한다.
        for (int i = postingModel.getMediaPaths().size(); i < attachedCount; i++) {
            // Cancellation is checked here only between files. Stopping here skips the post and
            // sends the failure event, but no failure notification is shown.
            if (cancelled) {
                postingProgress.clear();
                EventBus.getDefault().post(new UIFailEvent(UIEventType.GROUP_POST_ACTIVITY_WITH_IMAGE_FAILED, new UploadCancelledException()));
                suspended = true;
                break;
            }
            try {
                LocalAttachMediaModel localAttachMedia = postingModel.getAttachedMedias().get(i);

                final int index = i;
                String mediaPath;
                if (localAttachMedia.isMovie()) {
                    // Video upload reports two stages. Stage 1 maps onto 0–60% and stage 2 onto
                    // 60–100%. For example, 50 of 100 bytes gives 30 in stage 1 and 80 in stage 2.
                    mediaPath = MediaUploadApi.uploadVideo(localAttachMedia, new UploadProgressListener() {
                        private final int mediaIndex = index;
                        private final int mediaCount = attachedCount;
                        private long lastUpdateTime = System.currentTimeMillis();
                        private int stage = 1;

                        @Override
                        public void onProgress(long progress, long length) {
                            long now = System.currentTimeMillis();

                            // Limits notification and event updates to one per 900 ms, so frequent
                            // progress callbacks do not flood NotificationManager.
                            if (now - lastUpdateTime > 900) { // 약 0.9초마다 갱신
                                int progressValue;
                                if (stage == 1) {
                                    progressValue = (int) ((60 * progress) / length);
                                } else {
                                    progressValue = 60 + (int) ((40 * progress) / length);
                                }
                                updateProgress(mediaCount, mediaIndex, progressValue);
                                lastUpdateTime = now;
                            }
                        }

                        @Override
                        public void checkCancelled() {
                            // Called from inside the video upload so that a cancel can interrupt a
                            // single long video. The catch below then treats the exception like
                            // any other failure.
                            if (cancelled) {
                                throw new UploadCancelledException();
                            }
                        }

                        @Override
                        public void onStageFinished() {
                            updateProgress(mediaCount, mediaIndex, 60);
                            stage++;
                        }
                    });
                } else {
                    mediaPath = MediaUploadApi.uploadImage(localAttachMedia.mediaPath, localAttachMedia.mimeType);
                }

                // The server path is added in order. If a later item fails, the model handed to
                // the retry screen keeps the uploaded ones, and they are skipped next time.
                postingModel.addMediaPath(mediaPath);

                // 다음 미디어의 진행률이 0에서 시작하도록 미리 갱신한다.
                if (i + 1 < attachedCount) {
                    updateProgress(attachedCount, i + 1, 0);
                }
            } catch (Throwable t) {
                // Any failure, including a cancel thrown from checkCancelled, stops the loop and
                // skips the post request.
                Logger.d(t);
                handlePostFailure(t);
                suspended = true;
                break;
            }
        }

        // The post is created only after every remaining media item has uploaded successfully.
        if (!suspended) {
            try {
                ActivityModel activity = PostActivityApi.request(groupId, postingModel);
                handlePostSuccess(activity);
            } catch (Exception e) {
                Logger.d(e);
                handlePostFailure(e);
            } catch (Throwable e) {
                Logger.d(e);
                handlePostFailure(e);
            }
        }
    }

    /**
     * Sends the failure event first, then picks the notification. A TranscodingException is
     * reported with the first attachment's path, and the foreground notification is just removed.
     * Any other error replaces the progress notification with a retry notification.
     */
    private void handlePostFailure(Throwable e) {
        EventBus.getDefault().post(new UIFailEvent(UIEventType.GROUP_POST_ACTIVITY_WITH_IMAGE_FAILED, e));

        if (e instanceof TranscodingException) {
            try {
                ErrorReportService.reportErrorWithMessage(e, "Transcoding Failed: " + postingModel.getAttachedMedias().get(0).mediaPath);
            } catch (Throwable t) {
                // 오류 보고 실패는 무시한다.
            }
            removeForeground();
        } else {
            showFailureNotification();
        }
        postingProgress.clear();
    }

    /**
     * Stamps the group id onto the returned activity before broadcasting it, so listeners can tell
     * which group it belongs to. After the success notification is posted, it clears the shared
     * progress and cleans the app directories.
     */
    private void handlePostSuccess(ActivityModel model) {
        model.setGroupId(groupId);
        EventBus.getDefault().post(new UIEvent(UIEventType.GROUP_POST_ACTIVITY_WITH_IMAGE_SUCCESS, model));
        showSuccessNotification(model.id);
        postingProgress.clear();
        AppDirectories.getInstance().cleanUp();
    }

    /**
     * 진행률을 RemoteViews 로 직접 그리는 notification 을 만든다.
     *
     * @param ticker      ticker 문구
     * @param title       notification title
     * @param when        notification 노출 시간
     * @param contentView notification 을 눌렀을 때의 PendingIntent
     * @return Notification
     */
    private Notification buildProgressNotification(String ticker, String title, long when,
                                                   PendingIntent contentView) {
        // Starts the progress bar at 0, with the attached media count as its maximum.
        // updateProgress later replaces both values with those from postingProgress.
        notification = null;
        notificationBuilder = null;

        int attachedCount = postingModel != null ? postingModel.getAttachedMedias().size() : 0;

        RemoteViews mContentView = new RemoteViews(getApplicationContext().getPackageName(),
                R.layout.view_notification_progress);
        mContentView.setTextViewText(R.id.noti_title, title);
        mContentView.setTextViewText(R.id.noti_time, timeFormat.format(new Date(when)));
        mContentView.setTextViewText(R.id.noti_text, null);
        mContentView.setProgressBar(R.id.noti_progress, attachedCount, 0, false);

        notification = new Notification(R.drawable.group_app_icon_bar, ticker, 0L);
        // Sets auto-cancel together with ongoing on this notification.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.contentIntent = contentView;
        notification.contentView = mContentView;

        return notification;
    }

    /**
     * NotificationCompat.Builder 로 진행률 notification 을 만든다.
     *
     * @param ticker      ticker 문구
     * @param title       notification title
     * @param when        notification 노출 시간
     * @param contentView notification 을 눌렀을 때의 PendingIntent
     * @return Notification
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Notification buildHoneycombNotification(String ticker, String title, long when,
                                                    PendingIntent contentView) {
        notification = null;
        // Uses the group's cached icon when the cache has the group. Otherwise it passes null to
        // the helper.
        GroupModel group = GroupCache.getInstance().getGroup(groupId);
        String groupIconUrl = group != null ? group.iconThumbnailUrl : null;
        notificationBuilder = NotificationHelper.getInstance().createBuilder(getApplicationContext(), title, "", contentView, 0, groupIconUrl);
        notificationBuilder.setTicker(ticker);
        notification = notificationBuilder.build();
        return notification;
    }

    @SuppressLint("NewApi")
    final void updateProgress(int fullCount, int current, int fileProgress) {
        // The overall max and progress come from postingProgress after it is told the current file
        // index and that file's percent.
        postingProgress.update(current, fileProgress);
        int max = postingProgress.getMax();
        int progress = postingProgress.getProgress();
        String notificationText;
        if (isVideoPosting()) {
            notificationText = getString(R.string.noti_for_video_upload_notification);
        } else {
            notificationText = String.format(getString(R.string.noti_for_image_upload_notification), current, fullCount);
        }

        if (SdkVersion.isHoneycombOrLater()) {
            notificationBuilder.setContentText(notificationText).setProgress(max, progress, false);
            notification = notificationBuilder.build();
        } else {
            notification.contentView.setProgressBar(R.id.noti_progress, max, progress, false);
            notification.contentView.setTextViewText(R.id.noti_text, notificationText);
        }
        notificationManager.notify(1000003, notification);
        // 이벤트로 업로드 진행 상황을 알린다.
        EventBus.getDefault().post(new UIEvent(UIEventType.GROUP_POST_ACTIVITY_WITH_IMAGE_PROCESSING, null));
    }

    /**
     * 업로드 성공 알림을 띄운다.
     */
    public void showSuccessNotification(String activityId) {
        // A minimal group with only its id and name travels as an extra, so the opened screen can
        // group the notification without a cache lookup.
        GroupModel group = new GroupModel();
        group.id = groupId;
        group.name = groupName;

        Uri uri = Uri.parse("kakaogroup://activities/" + activityId);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 1000003,
                new Intent(Intent.ACTION_VIEW, uri).setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION)
                        .putExtra("grouping_noti", true)
                        .putExtra("group", group),
                PendingIntent.FLAG_UPDATE_CURRENT);

        Resources res = getApplicationContext().getResources();
        GroupModel groupModel = GroupCache.getInstance().getGroup(groupId);
        String thumbUrl = groupModel != null ? groupModel.iconThumbnailUrl : null;
        String text;
        if (isVideoPosting()) {
            text =
                    res.getString(R.string.noti_for_upload_video_success_notification_message);
        } else {
            text =
                    res.getString(R.string.noti_for_upload_image_success_notification_message);
        }
        Builder noti = NotificationHelper.getInstance()
                .createBuilder(getApplicationContext(), groupName, text, contentIntent, 0, thumbUrl);

        final BigTextStyle style = new BigTextStyle(noti)
                .setBigContentTitle(groupName)
                .bigText(text)
                .setSummaryText(GlobalApplication.getInstance().getString(R.string.app_name));
        Notification notification = style.build();

        // Removes the foreground progress notification before the success notice is posted under a
        // different tag and id, so both are not shown at once.
        stopForeground(true);
        // tag 에 activity id 를 넣는다.
        notificationManager.notify(activityId, 0, notification);

        // Remembered so that the next upload's startUploadForeground can cancel this notice.
        NotificationStore.getInstance().setLastNotificationTag(activityId);
    }

    /**
     * 업로드 실패 알림을 띄운다. 알림을 누르면 다시 시도할 수 있는 화면으로 이동한다.
     */
    public void showFailureNotification() {
        // The intent carries the partly uploaded postingModel, so a retry from EmptyActivity
        // resumes after the items already uploaded.
        Intent intent = EmptyActivity.newIntent(getApplicationContext(), groupId, groupName, postingModel);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        String text;
        if (isVideoPosting()) {
            text = getBaseContext().getResources()
                    .getString(R.string.noti_for_upload_video_failed_notification_message);
        } else {
            text = getBaseContext().getResources()
                    .getString(R.string.noti_for_upload_image_failed_notification_message);
        }

        PendingIntent contentIntent = PendingIntent.getActivity(this, 1000003, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder noti = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.group_app_icon_bar)
                .setContentTitle(groupName)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);

        Notification notification = noti.build();

        // Leaves the foreground state and then reuses id 1000003. The retry notice replaces the
        // progress notification and stays after the service stops.
        stopForeground(true);
        notificationManager.notify(1000003, notification);
    }

    public void removeForeground() {
        stopForeground(true);
    }

    private boolean isVideoPosting() {
        // A null model counts as an image post, which matters before onHandleIntent has set it.
        return postingModel != null && postingModel.getObjectType() == ObjectType.VIDEO;
    }
}
