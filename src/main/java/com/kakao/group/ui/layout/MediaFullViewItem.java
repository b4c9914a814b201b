/*
 * Carries what the full-screen media viewer needs for one image or video: its URL, a
 * local-or-remote flag, MIME type, owning activity, media id, permission bits and video URLs. The
 * valueOf factories build it from a MediaModel or a GalleryImageItem. The can* methods combine the
 * viewer's ViewType with mediaPermission, delegating to CommentModel or MediaModel. Fields are
 * package-private so the same-package Parcelable wrapper can read and write them directly, and the
 * flags are stored as bytes to match its writeByte/readByte.
 */
package com.kakao.group.ui.layout;

import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.CommentModel;
import com.kakao.group.model.GalleryImageItem;
import com.kakao.group.model.KeepModel;
import com.kakao.group.model.MediaModel;
import com.kakao.group.ui.activity.MediaFullViewActivity;
import com.kakao.group.util.ColorUtils;
import com.kakao.group.util.MediaUtils;

import org.parceler.Parcel;

@Parcel
public class MediaFullViewItem implements KeepModel {

    String originalImageUrl;
    /**
     * Any nonzero value counts as true.
     */
    byte isLocalPath = 0;
    ActivityModel activity;
    /**
     * Default for items made through the constructors. The MediaModel factory overwrites it, and
     * the gallery factory replaces it with the item's own type.
     */
    String mimeType = "image/jpeg";
    public int mediaPermission = 0;
    /**
     * Stays -1, with mediaPermission 0, unless the item is built from a MediaModel.
     */
    public long mediaId = -1;

    /**
     * Needed by the parcel reader, which creates the instance before filling its fields.
     */
    public MediaFullViewItem() {
    }

    public MediaFullViewItem(String url, ActivityModel activity) {
        originalImageUrl = url;
        this.activity = activity;
    }

    public MediaFullViewItem(String remoteUrl) {
        this(remoteUrl, null);
    }

    public String getOriginalImageUrl() {
        return originalImageUrl;
    }

    public boolean isLocalPath() {
        return isLocalPath != 0;
    }

    public void setLocalPath(boolean isLocalPath) {
        this.isLocalPath = (byte) (isLocalPath ? 1 : 0);
    }

    public ActivityModel getActivity() {
        return activity;
    }

    public void setActivity(ActivityModel activity) {
        this.activity = activity;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    byte isVideo = 0;
    String videoDownloadUrl;
    String videoStreamUrl;


    public void setVideoUrls(String streamUrl, String downloadUrl) {
        isVideo = 1;
        videoStreamUrl = streamUrl;
        videoDownloadUrl = downloadUrl;
    }

    public boolean isVideo() {
        return isVideo != 0;
    }

    public static MediaFullViewItem valueOf(MediaModel media) {
        MediaFullViewItem item = new MediaFullViewItem(media.originalUrl, media.getActivity());
        if (media.isVideo()) {
            // Camcorder support chooses the high-quality URLs; otherwise the low-quality ones are
            // used, for both streaming and download.
            String videoStreamUrl = MediaUtils.isCamcorderSupported() ? media.videoStreamingHighQualityUrl : media.videoStreamingLowQualityUrl;
            String videoDownloadUrl = MediaUtils.isCamcorderSupported() ? media.videoDownloadHighQualityUrl : media.videoDownloadLowQualityUrl;
            item.setVideoUrls(videoStreamUrl, videoDownloadUrl);
        }
        item.mediaId = media.id;
        item.mediaPermission = media.permission;
        // Wildcard types replace the default. isGif for these items therefore depends only on the
        // URL check.
        item.mimeType = media.isVideo() ? "video/*" : "image/*";
        return item;
    }

    public static MediaFullViewItem valueOf(GalleryImageItem item) {
        boolean isLocalPath = true;
        String url;
        // Remote gallery items use the remote original URL and count as not local; others use
        // their content path.
        if (item.isRemoteUrl()) {
            url = item.getRemoteUrl().originalUrl;
            isLocalPath = false;
        } else {
            url = item.getContentPath();
        }
        MediaFullViewItem result = new MediaFullViewItem(url);
        result.setMimeType(item.getMimeType());
        result.setLocalPath(isLocalPath);
        return result;
    }

    public String getVideoDownloadUrl() {
        return videoDownloadUrl;
    }

    public String getVideoStreamUrl() {
        return videoStreamUrl;
    }

    public boolean withSameActivityId(String activityId) {
        // activityId must be non-null. The result is false when no activity is attached, as with
        // gallery items.
        return activity != null && activityId.equals(activity.id);
    }

    public boolean canSaveAlbum(MediaFullViewActivity.ViewType viewType) {
        // Comment photos can never be saved to the album, whatever their permission.
        if (viewType == MediaFullViewActivity.ViewType.COMMENT_PHOTO) return false;
        return MediaModel.canSaveAlbum(mediaPermission);
    }

    public boolean canReport(MediaFullViewActivity.ViewType viewType) {
        if (viewType == MediaFullViewActivity.ViewType.COMMENT_PHOTO) {
            return CommentModel.canReport(mediaPermission);
        }
        return MediaModel.canReport(mediaPermission);
    }

    public boolean canSave(MediaFullViewActivity.ViewType viewType) {
        // Scraps and chat-log photos can always be saved. canShare below always allows only
        // chat-log photos, and it checks comment photos with the save permission.
        switch (viewType) {
            case COMMENT_PHOTO:
                return CommentModel.canSave(mediaPermission);
            case ACTIVITY_DETAIL_SCRAP:
            case CHAT_LOG_PHOTO:
                return true;
            default:
                return MediaModel.canSave(mediaPermission);
        }
    }

    public boolean canShare(MediaFullViewActivity.ViewType viewType) {
        switch (viewType) {
            case COMMENT_PHOTO:
                return CommentModel.canSave(mediaPermission);
            case CHAT_LOG_PHOTO:
                return true;
            default:
                return MediaModel.canSave(mediaPermission);
        }
    }

    public boolean isGif() {
        // True if either the MIME type or the URL marks a GIF.
        return "image/gif".equals(mimeType) || ColorUtils.isGifUrl(originalImageUrl);
    }
}
