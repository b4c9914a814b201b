/*
 * Parceler-style wrapper that moves an EditInfo through an Android Parcel. write and read handle
 * the fields in one fixed order. A shared IdentityCollection makes an object that is seen again
 * travel as its identity number alone, so shared instances stay shared after reading. Base-class
 * fields go through ImageEditInfoAccessor, and sticker entries go to ImageStickerInfo$$Parcelable
 * with the same identity map.
 */
package com.kakao.group.ui.layout.image_editor;

import android.os.Parcel;
import android.os.Parcelable;

import com.kakao.group.filter.FilterType;
import com.kakao.group.model.ImageEditInfoAccessor;
import com.kakao.group.model.ImageStickerInfo;
import com.kakao.group.model.ImageStickerInfo$$Parcelable;

import org.parceler.ParcelWrapper;

public class EditInfo$$Parcelable implements Parcelable, ParcelWrapper<EditInfo> {

    private EditInfo editInfo;

    public EditInfo$$Parcelable(EditInfo info) {
        editInfo = info;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(android.os.Parcel parcel, int flags) {
        // Each top-level write gets a fresh identity map, and nested writes reuse it.
        write(editInfo, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(EditInfo info, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
        // getKey gives -1 for an object not yet written; otherwise only its number is written, and
        // the reader resolves it to the earlier instance.
        int identity = identityMap.getKey(info);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The object is registered before its fields, so any later reference to the same
            // object, here or in nested sticker data, is written as its number.
            identity = identityMap.put(info);
            parcel.writeInt(identity);
            parcel.writeString(info.imagePath);
            parcel.writeString(info.filteredImagePath);
            parcel.writeString(info.mimeType);
            parcel.writeString(info.thumbnailImagePath);
            parcel.writeParcelable(info.cropRect, flags);
            parcel.writeInt(info.rotateDegree);
            parcel.writeInt(info.stickerEditorHeight);
            parcel.writeInt(ImageEditInfoAccessor.getScaledCropSourceWidth(info));
            // A size of -1 marks a null list and 0 an empty one, and read keeps the two apart; for
            // example, two stickers write 2 followed by two sticker records.
            if (ImageEditInfoAccessor.getStickerImageList(info) == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(ImageEditInfoAccessor.getStickerImageList(info).size());
                for (ImageStickerInfo stickerInfo : ImageEditInfoAccessor.getStickerImageList(info)) {
                    ImageStickerInfo$$Parcelable.write(stickerInfo, parcel, flags, identityMap);
                }
            }
            parcel.writeInt(info.stickerEditorWidth);
            parcel.writeString(ImageEditInfoAccessor.getPreprocessedThumbnailImageUrl(info));
            // The enum travels by its name, and a null filter is written as a null string.
            parcel.writeString(info.filterType == null ? null : info.filterType.name());
        }
    }

    public EditInfo getParcel() {
        return editInfo;
    }

    public static final android.os.Parcelable.Creator<EditInfo$$Parcelable> CREATOR = new android.os.Parcelable.Creator<EditInfo$$Parcelable>() {
        public EditInfo$$Parcelable createFromParcel(android.os.Parcel parcel) {
            // Each parcel read starts its own identity map, matching the fresh map used in
            // writeToParcel.
            return new EditInfo$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        public EditInfo$$Parcelable[] newArray(int size) {
            return new EditInfo$$Parcelable[size];
        }
    };

    public static EditInfo read(android.os.Parcel parcel, org.parceler.IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // An identity whose slot is still reserved cannot be handed out as an instance, so
            // reading stops with an exception.
            if (identityMap.isReserved(identity)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (EditInfo) identityMap.get(identity);
        }
        // The slot is reserved and filled with the new object before its fields are read, so a
        // nested reference to this identity gets this instance.
        int reservation = identityMap.reserve();
        EditInfo info = new EditInfo();
        identityMap.put(reservation, info);
        info.imagePath = parcel.readString();
        info.filteredImagePath = parcel.readString();
        info.mimeType = parcel.readString();
        info.thumbnailImagePath = parcel.readString();
        info.cropRect = parcel.readParcelable(EditInfo$$Parcelable.class.getClassLoader());
        info.rotateDegree = parcel.readInt();
        info.stickerEditorHeight = parcel.readInt();
        ImageEditInfoAccessor.setScaledCropSourceWidth(info, parcel.readInt());
        int size = parcel.readInt();
        java.util.ArrayList<ImageStickerInfo> stickerList;
        if (size < 0) {
            stickerList = null;
        } else {
            stickerList = new java.util.ArrayList<ImageStickerInfo>(size);
            for (int i = 0; i < size; i++) {
                stickerList.add(ImageStickerInfo$$Parcelable.read(parcel, identityMap));
            }
        }
        ImageEditInfoAccessor.setStickerImageList(info, stickerList);
        info.stickerEditorWidth = parcel.readInt();
        ImageEditInfoAccessor.setPreprocessedThumbnailImageUrl(info, parcel.readString());
        String filterName = parcel.readString();
        // Enum.valueOf throws IllegalArgumentException when the name matches no FilterType
        // constant.
        info.filterType = filterName == null ? null : (FilterType) Enum.valueOf(FilterType.class, filterName);
        return info;
    }
}
