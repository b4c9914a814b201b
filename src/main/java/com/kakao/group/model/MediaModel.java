package com.kakao.group.model;

import org.parceler.Parcel;

/**
 * A photo or video attached to a post, as the feed and the group's media list give it. permission
 * holds the MEDIA_PERMISSION_* bit flags below.
 */
@Parcel
public class MediaModel extends BaseMediaModel {
    public static final transient int MEDIA_PERMISSION_REPORT = 1 << 0;
    public static final transient int MEDIA_PERMISSION_SAVE = 1 << 1;
    public static final transient int MEDIA_PERMISSION_SAVE_ALBUM = 1 << 2;

    public long id;
    public MediaType type;
    public String createdAt;
    public String takenAt;
    public ActivityModel activity;

    /**
     * A video with one still image, for media that has no server id (a scrapped video).
     */
    public static MediaModel createSimpleVideo(String imageUrl, String videoUrl) {
        MediaModel media = new MediaModel();
        media.type = MediaType.VIDEO;
        media.originalUrl = imageUrl;
        media.largeUrl = imageUrl;
        media.videoStreamingHighQualityUrl = videoUrl;
        media.videoStreamingLowQualityUrl = videoUrl;
        return media;
    }

    public static boolean canReport(int permission) {
        return (permission & MEDIA_PERMISSION_REPORT) != 0;
    }

    public static boolean canSave(int permission) {
        return (permission & MEDIA_PERMISSION_SAVE) != 0;
    }

    public static boolean canSaveAlbum(int permission) {
        return (permission & MEDIA_PERMISSION_SAVE_ALBUM) != 0;
    }

    public boolean isVideo() {
        return type == MediaType.VIDEO;
    }

    public boolean isImage() {
        return type == MediaType.IMAGE;
    }

    public ActivityModel getActivity() {
        return activity;
    }

    public void setActivity(ActivityModel activity) {
        this.activity = activity;
    }

    @Override
    public String getId() {
        return String.valueOf(id);
    }

    @Override
    public String getTakenAt() {
        return takenAt;
    }

    @Override
    public String getCreatedAt() {
        return createdAt;
    }

    @Override
    public MediaType getMediaType() {
        return type;
    }
}
