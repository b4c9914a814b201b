/*
 * Models an image picked as an attachment, coming from the media provider, a local file or a
 * remote MediaModel, and reports itself as an IMAGE attachment. The static factories pick a
 * constructor and settle the MIME type: image/jpeg when no type is known, and image/gif when the
 * path or original URL ends in gif. toMediaFullViewItem turns the item into a viewer entry,
 * preferring a remote URL, then an edited thumbnail, then the content path. The class is annotated
 * for Parceler, which needs the public no-argument constructor.
 */
package com.kakao.group.model;

import android.text.TextUtils;

import com.kakao.group.ui.layout.MediaFullViewItem;

import java.io.File;

import org.parceler.Parcel;

/**
 * 갤러리 이미지 데이터
 *
 */
@Parcel
public class GalleryImageItem extends GalleryItem {
    public String resizeImagePath;
    public String resizeMimeType = null; // caution: "mimeType" already in use by parental class.

    /**
     * newEventPostingImage sets this to true; it is written to and read from the parcel along with
     * the other fields.
     */
    public boolean isEventImage = false;

    // This constructor is required by Parceler.
    public GalleryImageItem() {
    }

    @Override
    public AttachmentType getAttachType() {
        return AttachmentType.IMAGE;
    }

    public GalleryImageItem(String contentPath, long size, long contentId, long dateModified, long bucketId, String mimeType) {
        super(contentPath, size, contentId, dateModified, bucketId, mimeType);
    }

    private GalleryImageItem(final MediaModel remoteUrl) {
        super(remoteUrl);
        // Remote items start as image/jpeg; newItemWithRemoteUrl may switch this to image/gif
        // afterwards.
        setMimeType("image/jpeg");
    }

    private GalleryImageItem(final File originalFile) {
        super(originalFile);
        setMimeType("image/jpeg");
    }

    public static GalleryImageItem newItemFromProvider(final String contentPath, final long size, final long contentId, final long dateModified, final long bucketId, final String mimeType) {
        String realMimeType = mimeType;
        // A null or empty provider type falls back to image/jpeg, so isJpegImage returns true for
        // such items.
        if (TextUtils.isEmpty(realMimeType)) {
            realMimeType = "image/jpeg";
        }
        return new GalleryImageItem(contentPath, size, contentId, dateModified, bucketId, realMimeType);
    }

    public static GalleryImageItem newItemWithOriginalFile(final File originalFile) {
        final GalleryImageItem galleryImageItem = new GalleryImageItem(originalFile);

        // The suffix test is case-sensitive and checks no dot: a path ending in photo.gif becomes
        // image/gif, while photo.GIF keeps image/jpeg.
        if (!TextUtils.isEmpty(galleryImageItem.getContentPath()) && galleryImageItem.getContentPath().endsWith("gif")) {
            galleryImageItem.setMimeType("image/gif");
        }
        return galleryImageItem;
    }

    public static GalleryImageItem newEventPostingImage(final MediaModel remoteUrl) {
        final GalleryImageItem galleryImageItem = newItemWithRemoteUrl(remoteUrl);
        galleryImageItem.isEventImage = true;
        return galleryImageItem;
    }

    /**
     * Item creator for a remote image.
     *
     * @param remoteUrl MediaModel which has remote image url to be used.
     * @return {@link GalleryImageItem}
     */
    public static GalleryImageItem newItemWithRemoteUrl(final MediaModel remoteUrl) {
        final GalleryImageItem galleryImageItem = new GalleryImageItem(remoteUrl);

        // A null remoteUrl still yields an item through the private constructor; this check only
        // keeps the suffix test from dereferencing null.
        if (remoteUrl != null && !TextUtils.isEmpty(remoteUrl.originalUrl) && remoteUrl.originalUrl.endsWith("gif")) {
            galleryImageItem.setMimeType("image/gif");
        }
        return galleryImageItem;
    }

    public boolean isJpegImage() {
        return "image/jpeg".equals(getMimeType());
    }

    public boolean isGifImage() {
        return "image/gif".equals(getMimeType());
    }

    public MediaFullViewItem toMediaFullViewItem() {
        String originalUrl;
        boolean local;

        // The order matters: a remote item never uses local paths, and an edited thumbnail, when
        // present, is shown in place of the untouched content path.
        if (isRemoteUrl()) {
            local = false;
            originalUrl = getRemoteUrl().originalUrl;
        } else if (editInfo != null && !TextUtils.isEmpty(editInfo.preprocessedThumbnailImageUrl)) {
            local = true;
            originalUrl = editInfo.preprocessedThumbnailImageUrl;
        } else {
            local = true;
            originalUrl = getContentPath();
        }

        final MediaFullViewItem mediaFullViewItem = new MediaFullViewItem(originalUrl);
        mediaFullViewItem.setMimeType(getMimeType());
        mediaFullViewItem.setLocalPath(local);
        return mediaFullViewItem;
    }

    public boolean isEventImage() {
        return isEventImage;
    }
}
