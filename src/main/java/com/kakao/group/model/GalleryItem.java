/*
 * Abstract base for a selectable gallery entry that comes from a media-store row, a local File or
 * a remote MediaModel; subclasses name the attachment type. The first getEditInfo call creates
 * edit settings with default values, and setEditInfo can replace them. Two items are equal when
 * they share a positive content id or an equal non-null path, so the hash is a constant.
 */
package com.kakao.group.model;

import android.text.TextUtils;

import com.kakao.group.filter.FilterType;

import java.io.File;

public abstract class GalleryItem implements ModelMarker {
    private static final String MIME_TYPE_GIF = "image/gif";

    protected ImageEditInfo editInfo;

    /**
     * Stays Long.MIN_VALUE unless the media-row constructor sets it, and then shows up in getId's
     * fallback key.
     */
    protected long bucketId = Long.MIN_VALUE;
    protected long contentId = 0;
    protected long dateModified;
    protected String contentPath;
    /**
     * Empty rather than null by default; isGif compares against the constant, so a null value
     * would also just yield false.
     */
    protected String mimeType = "";
    protected long size = 0;
    protected MediaModel remoteUrl;

    public GalleryItem() {
    }
    protected GalleryItem(String contentPath, long contentId, long size, long bucketId, long dateModified, String mimeType) {
        this.contentPath = contentPath;
        this.contentId = contentId;
        this.size = size;
        this.bucketId = bucketId;
        this.dateModified = dateModified;
        this.mimeType = mimeType;
    }
    protected GalleryItem(MediaModel url) {
        this.remoteUrl = url;
    }
    /**
     * Leaves contentId at 0, so equals can match such items only by path.
     */
    protected GalleryItem(File image) {
        this.contentPath = image.getPath();
        this.size = image.length();
    }

    public ImageEditInfo getEditInfo() {
        if (editInfo == null) {
            if(isRemoteUrl()){
                editInfo = new ImageEditInfo(0, null, 0, FilterType.ORIGINAL, null);
            } else {
                editInfo = new ImageEditInfo(0, null, 0, FilterType.ORIGINAL, null);
            }
        }
        return editInfo;
    }

    public void setEditInfo(ImageEditInfo editInfo) {
        this.editInfo = editInfo;
    }

    public abstract AttachmentType getAttachType();

    public int describeContents() {
        return 0;
    }

    public String getContentPath() {
        return contentPath;
    }

    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public String toString() {
        return "GalleryItem{" +
                "contentPath='" + contentPath + '\'' +
                ", contentId=" + contentId +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GalleryItem that = (GalleryItem) o;

        // Requiring a positive id stops two items that both left contentId at 0 from matching;
        // path equality is the fallback.
        boolean sameContentId = contentId > 0 && contentId == that.contentId;
        return sameContentId || (contentPath != null && contentPath.equals(that.contentPath));
    }

    @Override
    public int hashCode() {
        // equals matches on either contentId or contentPath alone, so neither field can feed the hash.
        return 0;
    }

    public long getSize() {
        return size;
    }

    public long getDateModified() {
        return dateModified;
    }

    public MediaModel getRemoteUrl() {
        return remoteUrl;
    }

    public boolean isRemoteUrl() {
        return remoteUrl != null;
    }

    public String getId() {
        // With an empty or null path, bucketId 5 and contentId 42 give "cont_5_42"; otherwise the
        // path itself is the id.
        return TextUtils.isEmpty(contentPath) ? "cont_" + bucketId + "_" + contentId : contentPath;
    }

    public boolean isGif() {
        return MIME_TYPE_GIF.equals(mimeType);
    }

    public long getBucketId() {
        return bucketId;
    }
}
