package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * write and read handle the same fields in the same order, including those inherited from
 * BaseMediaModel.
 */
public class MediaModel$$Parcelable implements Parcelable, ParcelWrapper<MediaModel> {

    private MediaModel mediaModel;
    public static final Creator CREATOR = new Creator();

    public MediaModel$$Parcelable(MediaModel mediaModel) {
        this.mediaModel = mediaModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public MediaModel getParcel() {
        return mediaModel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(mediaModel, parcel, flags, new IdentityCollection());
    }

    public static void write(MediaModel mediaModel, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(mediaModel);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(mediaModel));
        parcel.writeLong(mediaModel.id);
        parcel.writeString(mediaModel.type == null ? null : mediaModel.type.name());
        parcel.writeString(mediaModel.createdAt);
        parcel.writeString(mediaModel.takenAt);
        ActivityModel$$Parcelable.write(mediaModel.activity, parcel, flags, identityMap);
        parcel.writeInt(mediaModel.permission);
        parcel.writeString(mediaModel.originalUrl);
        parcel.writeString(mediaModel.mediumUrl);
        parcel.writeString(mediaModel.largeUrl);
        parcel.writeString(mediaModel.xlargeUrl);
        parcel.writeString(mediaModel.smallUrl);
        parcel.writeString(mediaModel.videoDownloadHighQualityUrl);
        parcel.writeString(mediaModel.videoDownloadLowQualityUrl);
        parcel.writeString(mediaModel.videoStreamingHighQualityUrl);
        parcel.writeString(mediaModel.videoStreamingLowQualityUrl);
    }

    public static MediaModel read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (MediaModel) identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        MediaModel mediaModel = new MediaModel();
        identityMap.put(reservation, mediaModel);
        mediaModel.id = parcel.readLong();
        String type = parcel.readString();
        mediaModel.type = type == null ? null : Enum.valueOf(MediaType.class, type);
        mediaModel.createdAt = parcel.readString();
        mediaModel.takenAt = parcel.readString();
        mediaModel.activity = ActivityModel$$Parcelable.read(parcel, identityMap);
        mediaModel.permission = parcel.readInt();
        mediaModel.originalUrl = parcel.readString();
        mediaModel.mediumUrl = parcel.readString();
        mediaModel.largeUrl = parcel.readString();
        mediaModel.xlargeUrl = parcel.readString();
        mediaModel.smallUrl = parcel.readString();
        mediaModel.videoDownloadHighQualityUrl = parcel.readString();
        mediaModel.videoDownloadLowQualityUrl = parcel.readString();
        mediaModel.videoStreamingHighQualityUrl = parcel.readString();
        mediaModel.videoStreamingLowQualityUrl = parcel.readString();
        identityMap.put(identity, mediaModel);
        return mediaModel;
    }

    public static final class Creator implements Parcelable.Creator<MediaModel$$Parcelable> {
        @Override
        public MediaModel$$Parcelable createFromParcel(Parcel parcel) {
            return new MediaModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public MediaModel$$Parcelable[] newArray(int size) {
            return new MediaModel$$Parcelable[size];
        }
    }
}
