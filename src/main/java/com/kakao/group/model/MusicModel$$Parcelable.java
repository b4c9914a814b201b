/*
 * Moves a MusicModel through an Android Parcel as an identity int followed by its text fields,
 * track id and nested ApplicationModel, in one fixed order that read mirrors. The nested
 * application is written and read through ApplicationModel's wrapper with the same
 * IdentityCollection. An application shared by several music entries in one parcel therefore ends
 * up as a single object when read. writeToParcel and CREATOR each start a fresh collection.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicModel$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<com.kakao.group.model.MusicModel> {

    private com.kakao.group.model.MusicModel musicModel;

    public MusicModel$$Parcelable(com.kakao.group.model.MusicModel musicModel) {
        this.musicModel = musicModel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(musicModel, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.kakao.group.model.MusicModel musicModel, Parcel parcel, int flags, org.parceler.IdentityCollection parcelContext) {
        int identity = parcelContext.getKey(musicModel);
        // An identity other than -1 means this model is already in the parcel, so only its
        // reference number goes in.
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            identity = parcelContext.put(musicModel);
            parcel.writeInt(identity);
            parcel.writeString(musicModel.len);
            // The nested application sits between len and artist in the stream; moving this call
            // without moving the matching read would shift every later field.
            com.kakao.group.model.ApplicationModel$$Parcelable.write(musicModel.application, parcel, flags, parcelContext);
            parcel.writeString(musicModel.artist);
            parcel.writeInt(musicModel.trackId);
            parcel.writeString(musicModel.actionUrl);
            parcel.writeString(musicModel.albumTitle);
            parcel.writeString(musicModel.albumImage);
            parcel.writeString(musicModel.title);
            parcel.writeString(musicModel.albumThumbnailImage);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.kakao.group.model.MusicModel getParcel() {
        return musicModel;
    }

    public static com.kakao.group.model.MusicModel read(Parcel parcel, org.parceler.IdentityCollection parcelContext) {
        int identity = parcel.readInt();
        com.kakao.group.model.MusicModel musicModel;
        if (parcelContext.containsKey(identity)) {
            if (parcelContext.isReserved(identity)) {
                // A reserved key belongs to an object still being built, so the read throws
                // instead of returning a partial model.
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            musicModel = (com.kakao.group.model.MusicModel) parcelContext.get(identity);
        } else {
            int key = parcelContext.reserve();
            musicModel = new com.kakao.group.model.MusicModel();
            // Storing the empty model before reading its nested application lets that nested read
            // resolve this identity to a filled entry instead of a reserved one.
            parcelContext.put(key, musicModel);
            musicModel.len = parcel.readString();
            musicModel.application = com.kakao.group.model.ApplicationModel$$Parcelable.read(parcel, parcelContext);
            musicModel.artist = parcel.readString();
            musicModel.trackId = parcel.readInt();
            musicModel.actionUrl = parcel.readString();
            musicModel.albumTitle = parcel.readString();
            musicModel.albumImage = parcel.readString();
            musicModel.title = parcel.readString();
            musicModel.albumThumbnailImage = parcel.readString();
        }
        return musicModel;
    }

    public static final Creator CREATOR = new Creator();
    public static final class Creator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            // A fresh collection here means identity numbers are resolved only within this one
            // parcel.
            return new MusicModel$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public final Object[] newArray(int size) {
            return new MusicModel$$Parcelable[size];
        }
    }

}
