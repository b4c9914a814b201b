/*
 * Immutable value for one image of an item: its type, owning itemId, position and URLs.
 * ItemInfo.getResources builds local resources through ofLocal from file names. ofRemote takes an
 * image and a sound URL. The public constructor carries only a path. Equality and hashing cover
 * every field except path.
 */
package com.kakao.digital_item.model;

import com.kakao.digital_item.image.ImageLoaderImpl;

import java.io.Serializable;

/**
 * 아이템 이미지 Value Object
 *
 */
public final class ItemResource implements Serializable {
    /**
     * 아이템 타입
     * - 이모티콘, 스티커, 스티커(애니메이션)
     */
    public enum ResourceType {
        UNDEFINED, EMOTICON, STICKER, STICKER_ANI;

        /**
         * Matches case-insensitively: "gif" gives EMOTICON, "PNG" gives STICKER, "webp" gives
         * STICKER_ANI. Null, blank or any other extension gives UNDEFINED.
         */
        public static ResourceType fromExtension(String extension) {
            if (org.apache.commons.lang3.StringUtils.isNotBlank(extension)) {
                if (extension.equalsIgnoreCase("gif")) {
                    return ResourceType.EMOTICON;
                } else if (extension.equalsIgnoreCase("png")) {
                    return ResourceType.STICKER;
                } else if (extension.equalsIgnoreCase("webp")) {
                    return ResourceType.STICKER_ANI;
                }
            }

            return UNDEFINED;
        }
    }

    public final ResourceType type;
    private final String itemId;
    private final int position;
    public final String thumbnailUrl;
    public final String imageUrl;
    private final String soundUrl;
    public final String path;

    /**
     * Path-only resource: type and every URL are null, and position is 0.
     */
    public ItemResource(final String path) {
        this.type = null;
        this.itemId = null;
        this.position = 0;
        this.thumbnailUrl = null;
        this.imageUrl = null;
        this.soundUrl = null;
        this.path = path;
    }

    private ItemResource(ResourceType type, String itemId, int position, String thumbnailUrl, String imageUrl, String soundUrl, String path) {
        this.type = type;
        this.itemId = itemId;
        this.position = position;
        this.thumbnailUrl = thumbnailUrl;
        this.imageUrl = imageUrl;
        this.soundUrl = soundUrl;
        this.path = path;
    }

    /**
     * Blank names are stored as null in thumbnailUrl and imageUrl, but path keeps the imageUrl
     * argument unchanged. With ("a.thum_001.png", " ") the result has imageUrl null and path " ".
     */
    public static ItemResource ofLocal(ResourceType type, String itemId, int position, String thumbnailUrl, String imageUrl) {
        ImageLoaderImpl.InstanceHolder.getInstance();
        String canonicalThumbnail = thumbnailUrl;
        String canonicalImage = imageUrl;
        if (org.apache.commons.lang3.StringUtils.isNotBlank(thumbnailUrl)) {
            canonicalThumbnail = thumbnailUrl;
        } else {
            canonicalThumbnail = null;
        }

        if (org.apache.commons.lang3.StringUtils.isNotBlank(imageUrl)) {
            canonicalImage = imageUrl;
        } else {
            canonicalImage = null;
        }
        // soundUrl is always null for local resources.
        return new ItemResource(type, itemId, position, canonicalThumbnail, canonicalImage, null, imageUrl);
    }

    /**
     * Remote resources have no thumbnail and use the image URL as their path.
     */
    public static ItemResource ofRemote(ResourceType type, String itemId, int position, String imageUrl, String soundUrl) {
        return new ItemResource(type, itemId, position, null, imageUrl, soundUrl, imageUrl);
    }

    @Override
    public String toString() {
        return "ItemResource{" +
                "type=" + this.type +
                ", itemId='" + this.itemId + '\'' +
                ", position=" + this.position +
                ", thumbnailUrl='" + this.thumbnailUrl + '\'' +
                ", imageUrl='" + this.imageUrl + '\'' +
                ", soundUrl='" + this.soundUrl + '\'' +
                ", path='" + this.path + '\'' +
                '}';
    }

    /**
     * path is not compared, so resources that differ only in path are equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }

        final ItemResource that = (ItemResource) o;

        // Each field check is null-safe; two null values count as equal.
        if (this.itemId != null ? !this.itemId.equals(that.itemId) : that.itemId != null) {
            return false;
        }
        if (this.type != null ? !this.type.equals(that.type) : that.type != null) {
            return false;
        }
        if (this.position != that.position) {
            return false;
        }
        if (this.thumbnailUrl != null ? !this.thumbnailUrl.equals(that.thumbnailUrl) : that.thumbnailUrl != null) {
            return false;
        }
        if (this.imageUrl != null ? !this.imageUrl.equals(that.imageUrl) : that.imageUrl != null) {
            return false;
        }
        if (this.soundUrl != null ? !this.soundUrl.equals(that.soundUrl) : that.soundUrl != null) {
            return false;
        }

        return true;
    }

    /**
     * Built from the same fields as equals, path excluded, so equal resources hash alike. type
     * enters the mix twice.
     */
    @Override
    public int hashCode() {
        int result = this.type != null ? this.type.hashCode() : 0;
        result = 31 * result + (this.type != null ? this.type.hashCode() : 0);
        result = 31 * result + (this.itemId != null ? this.itemId.hashCode() : 0);
        result = 31 * result + this.position;
        result = 31 * result + (this.thumbnailUrl != null ? this.thumbnailUrl.hashCode() : 0);
        result = 31 * result + (this.imageUrl != null ? this.imageUrl.hashCode() : 0);
        result = 31 * result + (this.soundUrl != null ? this.soundUrl.hashCode() : 0);
        return result;
    }
}
