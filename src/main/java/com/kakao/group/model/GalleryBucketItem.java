/*
 * A named bucket with an id, item count, thumbnail id and selection count, plus two sentinel ids
 * for an all-items entry and an all-videos entry. Equality uses id and name. compareTo puts the
 * all-items bucket first and the all-videos bucket last, and sorts the rest by name ignoring case.
 */
package com.kakao.group.model;

import java.util.Locale;

import org.parceler.Parcel;

@Parcel
public class GalleryBucketItem implements ModelMarker, Comparable<GalleryBucketItem> {

    /**
     * Long.MIN_VALUE and the value one above it serve as ids that compareTo and isAllItemBucket
     * check by equality.
     */
    public static final transient long ALL_ITEM_BUCKET_ID = Long.MIN_VALUE;
    public static final transient long ALL_VIDEO_BUCKET_ID_FOR_MEDIA_PICKER = ALL_ITEM_BUCKET_ID + 1;
    public long id;
    public String name;
    public int itemCount;
    public long thumbnailId;

    public int selectionCount;

    private transient String itemCountString = null;

    public GalleryBucketItem() {
    }

    public GalleryBucketItem(long id, String name, long thumbnailId) {
        this.id = id;
        this.name = name;
        this.thumbnailId = thumbnailId;
    }

    public String getItemCountString() {
        if (itemCountString == null) {
            // %,d inserts grouping separators for the default locale, so 12345 becomes "12,345" in
            // English. The result is cached, so itemCount must be set before the first call.
            itemCountString = String.format("%,d", itemCount);
        }
        return itemCountString;
    }

    public boolean isAllItemBucket() {
        return id == ALL_ITEM_BUCKET_ID;
    }

    public CharSequence getDisplayTitle() {
        return name + " (" + getItemCountString() + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GalleryBucketItem that = (GalleryBucketItem) o;

        if (this.id != that.id) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    @Override
    public int compareTo(GalleryBucketItem another) {
        // Sentinel ids are checked before names, so the all-items bucket sorts ahead of everything
        // and the all-videos bucket after everything, even when compared with each other.
        if (id == another.id) return 0;
        else if (id == ALL_ITEM_BUCKET_ID) return -1;
        else if (id == ALL_VIDEO_BUCKET_ID_FOR_MEDIA_PICKER) return 1;
        else if (another.id == ALL_ITEM_BUCKET_ID) return 1;
        else if (another.id == ALL_VIDEO_BUCKET_ID_FOR_MEDIA_PICKER) return -1;
        else if (name.equals(another.name) == false) {
            // Names are lowercased in the default locale, so "camera" and "Album" sort as Album,
            // camera. Exactly equal names fall back to id, with the larger id last.
            Locale locale = java.util.Locale.getDefault();
            return name.toLowerCase(locale).compareTo(another.name.toLowerCase(locale));
        } else if (id > another.id) return 1;
        else return -1;
    }
}
