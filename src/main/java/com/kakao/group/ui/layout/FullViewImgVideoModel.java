/*
 * Holds what a full-screen image or video view needs: an id, the image location, video stream and
 * download URLs, and flags for video and on-device content. Three factories build it from a
 * MediaFullViewItem, a GalleryItem or an AlbumMediaModel. Each source fills a different subset of
 * the fields. The @Parcel annotation ties the class to FullViewImgVideoModel$$Parcelable, which
 * serializes all seven fields.
 */
package com.kakao.group.ui.layout;

import android.content.ContentUris;
import android.provider.MediaStore;

import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.AlbumMediaModel;
import com.kakao.group.model.GalleryItem;
import com.kakao.group.model.ModelMarker;
import com.kakao.group.util.StringUtils;

import org.parceler.Parcel;

@Parcel
public class FullViewImgVideoModel implements ModelMarker {
    public String modelId;
    public boolean isVideo;
    public boolean isLocalPath;
    public String originalImageUrl;
    public String videoStreamUrl;
    public String videoDownloadUrl;
    public String videoIdentifier;

    public static FullViewImgVideoModel newInstance(MediaFullViewItem item) {
        FullViewImgVideoModel model = new FullViewImgVideoModel();
        // The image URL also serves as the model id.
        model.modelId = item.getOriginalImageUrl();
        model.isVideo = item.isVideo();
        model.isLocalPath = item.isLocalPath();
        model.originalImageUrl = item.getOriginalImageUrl();
        model.videoStreamUrl = item.getVideoStreamUrl();
        model.videoDownloadUrl = item.getVideoDownloadUrl();

        ActivityModel activity = item.getActivity();
        // Without an activity, videoIdentifier stays null. With one, it becomes group id, a slash,
        // then activity id, for example "g/a".
        if (activity != null) {
            model.videoIdentifier = activity.getGroupId() + "/" + activity.id;
        }

        return model;
    }

    public static FullViewImgVideoModel newInstance(GalleryItem galleryItem) {
        FullViewImgVideoModel model = new FullViewImgVideoModel();
        model.modelId = galleryItem.getId();
        model.isVideo = false;
        // Gallery items are always images. They count as local only when they carry a positive
        // MediaStore content id.
        model.isLocalPath = galleryItem.getContentId() > 0;

        // 로컬을 띄우는 경우 fileUri가 있을 수도 있고 없을 수도 있다.
        if (StringUtils.isEmpty(galleryItem.getContentPath())) {
            // With no file path, the image is addressed through a content URI built by appending
            // the content id to the external images URI.
            model.originalImageUrl = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, galleryItem.getContentId()).toString();
        } else {
            model.originalImageUrl = galleryItem.getContentPath();
        }

        // Gallery and album models set the identifier to an empty string rather than leaving it
        // null.
        model.videoIdentifier = "";

        return model;
    }

    public static FullViewImgVideoModel newInstance(AlbumMediaModel albumMediaModel) {
        FullViewImgVideoModel model = new FullViewImgVideoModel();
        model.modelId = albumMediaModel.id;
        // Album media can be video; only the high-quality streaming and download URLs are carried
        // over.
        model.isVideo = albumMediaModel.isVideo();
        model.isLocalPath = false;
        model.originalImageUrl = albumMediaModel.originalUrl;
        model.videoStreamUrl = albumMediaModel.videoStreamingHighQualityUrl;
        model.videoDownloadUrl = albumMediaModel.videoDownloadHighQualityUrl;
        model.videoIdentifier = "";

        return model;
    }

}
