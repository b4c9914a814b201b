/*
 * A gallery entry paired with its selection position, made Parcelable so that selections can move
 * between Android components. position holds NOT_SELECTED_POSITION until an item is picked. The
 * gallery item is written and read through Parceler wrapping, and equality looks only at the
 * gallery item.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.Parcels;

public class GallerySelectItem implements Parcelable {

    public GalleryItem galleryItem;

    /**
     * Integer.MIN_VALUE marks "not selected", so any other position, including 0, counts as
     * checked.
     */
    public static final int NOT_SELECTED_POSITION = Integer.MIN_VALUE;
    public int position = NOT_SELECTED_POSITION;

    public GallerySelectItem(Parcel parcel) {
        // Fields are read in the order writeToParcel writes them, position first and then the
        // wrapped item; the two orders must change together.
        position = parcel.readInt();
        galleryItem = Parcels.unwrap(parcel.readParcelable(GalleryItem.class.getClassLoader()));
    }

    public GallerySelectItem(GalleryItem item) {
        galleryItem = item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isChecked() {
        return position != NOT_SELECTED_POSITION;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(position);
        // Parceler wraps the plain model into a Parcelable here, and the parcel constructor
        // unwraps it on read.
        parcel.writeParcelable(Parcels.wrap(galleryItem), 0);
    }

    public static final Creator<GallerySelectItem> CREATOR = new Creator<GallerySelectItem>() {
        public GallerySelectItem createFromParcel(Parcel parcel) {
            return new GallerySelectItem(parcel);
        }

        public GallerySelectItem[] newArray(int size) {
            return new GallerySelectItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GallerySelectItem that = (GallerySelectItem) o;

        // Position is ignored, so one gallery item selected at different positions compares equal;
        // hashCode also uses only the gallery item, which keeps the two consistent.
        if (!galleryItem.equals(that.galleryItem)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = galleryItem.hashCode();
        return result;
    }
}
