/*
 * Describes one pending upload to the posting service, either a feed post or an album upload. It
 * covers how many local media items the upload carries, what happens as each item is reported, how
 * the result is published, and which notification texts and result intent to show. The activity
 * target only collects uploaded file paths and publishes everything in one ActivityApi call from
 * postActivity, which also records the new activity id that getResultIntent needs. The album
 * target sends each file to AlbumApi as it is reported, so its postActivity only broadcasts the
 * success event.
 */
package com.kakao.group.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kakao.group.R;
import com.kakao.group.io.api.ActivityApi;
import com.kakao.group.io.api.AlbumApi;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.ActivityObjectTypes;
import com.kakao.group.model.ActivityPostingModel;
import com.kakao.group.model.AlbumPostingModel;
import com.kakao.group.model.ContentType;
import com.kakao.group.model.KeepModel;
import com.kakao.group.model.LocalAttachMediaModel;
import com.kakao.group.model.MediaType;
import com.kakao.group.ui.activity.AlbumMainActivity;

import de.greenrobot.event.EventBus;

interface PostingTarget<T extends KeepModel> {
    int getAttachedMediaCount();

    LocalAttachMediaModel getAttachedMedia(int index);

    String getSuccessMessage(Context context);

    /**
     * Reports one finished media item by its position among the attached media; implementations
     * may do network work here and may throw.
     */
    void onMediaUploaded(int index, String desc, String filePath, String tag) throws Throwable;

    int getUploadedCount();

    String getFailedMessage(Context context);

    String getInitMessage(Context context);

    T getPosting();

    Intent getResultIntent();

    boolean hasVideo();

    boolean hasMultipleObjects();

    /**
     * Publishes the posting and returns the new activity id, or null when the target has no single
     * activity to return.
     */
    String postActivity() throws Throwable;

    class ActivityPostingTarget implements PostingTarget {
        private ActivityPostingModel posting;
        /**
         * Set only by postActivity; getResultIntent reads it, so before a successful post the deep
         * link ends in the text "null" from string concatenation.
         */
        private String uploadedActivityId;

        @Override
        public final KeepModel getPosting() {
            return posting;
        }

        ActivityPostingTarget(ActivityPostingModel posting) {
            this.posting = posting;
        }

        @Override
        public final int getAttachedMediaCount() {
            return posting.getAttachedMedias()
                    .size();
        }

        @Override
        public final int getUploadedCount() {
            // Counts the paths collected so far, which grows by one with each onMediaUploaded
            // call.
            return posting.getMediaPaths()
                    .size();
        }

        @Override
        public final boolean hasVideo() {
            return posting.hasVideo();
        }

        @Override
        public final LocalAttachMediaModel getAttachedMedia(int index) {
            return (LocalAttachMediaModel) posting.getAttachedMedias()
                    .get(index);
        }

        @Override
        public final boolean hasMultipleObjects() {
            // True when the posting carries more than one kind of content, for example an image
            // together with a poll.
            return posting.getObjectType().types.size() > 1;
        }

        @Override
        public final void onMediaUploaded(int index, String desc, String filePath, String tag) {
            // Only records the path; the server-side post happens later in postActivity, which
            // passes the whole posting including these paths.
            posting.getMediaPaths()
                    .add(filePath);
        }

        @Override
        public final String postActivity() throws Throwable {
            // The group id is copied onto the returned model before it is broadcast, so event
            // subscribers see which group the new activity belongs to.
            ActivityModel newActivity = ActivityApi.postActivity(posting.groupId, posting);
            newActivity.setGroupId(posting.groupId);
            EventBus.getDefault()
                    .post(UIEvent.newEvent(UiEventType.POST_SERVICE_SUCCESS, newActivity));
            this.uploadedActivityId = newActivity.id;
            return this.uploadedActivityId;
        }

        @Override
        public final Intent getResultIntent() {
            // Deep link to the new activity, started as a new task that clears activities above it
            // without animation; the extras set grouping_noti and carry the group id.
            return new Intent("android.intent.action.VIEW", Uri.parse("kakaogroup://activities/" + uploadedActivityId)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    .putExtra("grouping_noti", true)
                    .putExtra("group_id", posting.groupId);
        }

        @Override
        public final String getSuccessMessage(Context context) {
            String message;
            ActivityObjectTypes objectTypes = getObjectTypes();
            // Multiple content kinds share one format string, filled with a label for the leading
            // kind and the count of the other kinds. Video, image and poll give the movie label
            // and 3 - 1 = 2. Single kinds other than video or image fall through to the file
            // message.
            if (objectTypes.hasMultiple()) {
                message = context.getResources()
                        .getString(R.string.noti_for_upload_multi_object_success_notification_message, new Object[]{describeMediaSource(context, objectTypes), Integer.valueOf(objectTypes.types.size() - 1)});
            } else if (objectTypes.isOnly(ContentType.VIDEO)) {
                message = context.getResources()
                        .getString(R.string.noti_for_upload_video_success_notification_message);
            } else if (objectTypes.isOnly(ContentType.IMAGE)) {
                message = context.getResources()
                        .getString(R.string.noti_for_upload_image_success_notification_message);
            } else {
                message = context.getResources()
                        .getString(R.string.noti_for_upload_file_success_notification_message);
            }
            return message;
        }

        /**
         * Picks the label by a fixed priority, video before image before file, and falls back to
         * the poll label when none of those three is present.
         */
        private static String describeMediaSource(Context context, ActivityObjectTypes objectTypes) {
            int labelId;
            if (objectTypes.has(ContentType.VIDEO)) {
                labelId = R.string.media_source_movie;
            } else if (objectTypes.has(ContentType.IMAGE)) {
                labelId = R.string.media_source_photo;
            } else if (objectTypes.has(ContentType.FILE)) {
                labelId = R.string.media_source_file;
            } else {
                labelId = R.string.media_source_poll;
            }
            return context.getResources()
                    .getString(labelId);
        }

        private ActivityObjectTypes getObjectTypes() {
            // Tolerates a null posting by substituting ActivityObjectTypes.empty() instead of
            // reading the posting.
            return this.posting == null ? ActivityObjectTypes.empty() : this.posting.getObjectType();
        }

        @Override
        public final String getFailedMessage(Context context) {
            String message;
            ActivityObjectTypes objectTypes = getObjectTypes();
            // Chooses the failure text with the same branches and format arguments as
            // getSuccessMessage.
            if (objectTypes.hasMultiple()) {
                message = context.getResources()
                        .getString(R.string.noti_for_upload_multi_object_failed_notification_message, new Object[]{describeMediaSource(context, objectTypes), Integer.valueOf(objectTypes.types.size() - 1)});
            } else if (objectTypes.isOnly(ContentType.VIDEO)) {
                message = context.getResources()
                        .getString(R.string.noti_for_upload_video_failed_notification_message);
            } else if (objectTypes.isOnly(ContentType.IMAGE)) {
                message = context.getResources()
                        .getString(R.string.noti_for_upload_image_failed_notification_message);
            } else {
                message = context.getResources()
                        .getString(R.string.noti_for_upload_file_failed_notification_message);
            }
            return message;
        }

        @Override
        public final String getInitMessage(Context context) {
            String message;
            // Unlike the success and failure texts, this reads the posting directly, so it needs a
            // non-null posting.
            ActivityObjectTypes objectTypes = posting.getObjectType();
            if (objectTypes.hasMultiple()) {
                message = context.getResources()
                        .getString(R.string.noti_for_multi_object_upload_notification_init, new Object[]{describeMediaSource(context, objectTypes), Integer.valueOf(objectTypes.types.size() - 1)});
            } else if (objectTypes.isOnly(ContentType.VIDEO)) {
                message = context.getResources()
                        .getString(R.string.noti_for_video_upload_notification_init);
            } else if (objectTypes.isOnly(ContentType.IMAGE)) {
                message = context.getResources()
                        .getString(R.string.noti_for_image_upload_notification_init);
            } else if (objectTypes.isOnly(ContentType.FILE)) {
                // File and audio posts share the file init text; any case not matched by a branch
                // gets the invalid text.
                message = context.getResources()
                        .getString(R.string.noti_for_file_upload_notification_init);
            } else if (objectTypes.isOnly(ContentType.AUDIO)) {
                message = context.getResources()
                        .getString(R.string.noti_for_file_upload_notification_init);
            } else {
                message = context.getResources()
                        .getString(R.string.noti_for_file_upload_notification_invalid);
            }
            return message;
        }
    }

    class AlbumPostingTarget implements PostingTarget {
        private AlbumPostingModel albumPosting;

        @Override
        public final KeepModel getPosting() {
            return albumPosting;
        }

        public AlbumPostingTarget(AlbumPostingModel albumPostingModel) {
            this.albumPosting = albumPostingModel;
        }

        @Override
        public final int getAttachedMediaCount() {
            return this.albumPosting.postingItems.size();
        }

        @Override
        public final int getUploadedCount() {
            // Progress comes from the model's nextIndexForUpload rather than from a list of
            // collected paths.
            return this.albumPosting.nextIndexForUpload;
        }

        @Override
        public final boolean hasVideo() {
            return this.albumPosting.mediaType == MediaType.VIDEO;
        }

        @Override
        public final LocalAttachMediaModel getAttachedMedia(int index) {
            return this.albumPosting.postingItems.get(index);
        }

        @Override
        public final boolean hasMultipleObjects() {
            // An album upload has a single mediaType, so it never reports multiple objects.
            return false;
        }

        @Override
        public final void onMediaUploaded(int index, String desc, String filePath, String tag) throws Throwable {
            // Only the last item's call passes true, the total item count and the model's latest
            // upload file path; earlier items send false, 0 and null. With 3 items, only index 2
            // takes this branch.
            if (index == this.albumPosting.postingItems.size() - 1) {
                AlbumApi.uploadAlbumMedia(this.albumPosting.albumId, this.albumPosting.mediaType.name(), desc, filePath, true, this.albumPosting.postingItems.size(), this.albumPosting.getLatestUploadFilePath(), tag);
                // The model is told of success only after AlbumApi returns, so an exception from
                // the upload leaves the item unrecorded.
                this.albumPosting.onUploadFileSuccess(index);
            } else {
                AlbumApi.uploadAlbumMedia(this.albumPosting.albumId, this.albumPosting.mediaType.name(), desc, filePath, false, 0, null, tag);
                this.albumPosting.onUploadFileSuccess(index);
            }
        }

        @Override
        public final Intent getResultIntent() {
            return AlbumMainActivity.createDeepLinkIntent(this.albumPosting.groupId, this.albumPosting.albumId);
        }

        @Override
        public final String postActivity() throws Throwable {
            // Files were already sent one by one in onMediaUploaded, so success is broadcast with
            // no activity payload and there is no id to return.
            EventBus.getDefault()
                    .post(UIEvent.newEvent(UiEventType.POST_SERVICE_SUCCESS, null));
            return null;
        }

        @Override
        public final String getSuccessMessage(Context context) {
            // Album texts depend only on mediaType: video gets the video text and anything else
            // gets the image text.
            return context.getString(hasVideo() ? R.string.noti_for_upload_video_success_notification_message : R.string.noti_for_upload_image_success_notification_message);
        }

        @Override
        public final String getFailedMessage(Context context) {
            return context.getString(hasVideo() ? R.string.noti_for_upload_video_failed_notification_message : R.string.noti_for_upload_image_failed_notification_message);
        }

        @Override
        public final String getInitMessage(Context context) {
            return context.getString(hasVideo() ? R.string.noti_for_video_upload_notification_init : R.string.noti_for_image_upload_notification_init);
        }
    }
}
