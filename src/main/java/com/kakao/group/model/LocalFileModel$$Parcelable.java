/*
 * Wraps a LocalFileModel so it can travel in an Android Parcel, writing and reading its fields in
 * one fixed order. The static write and read share an IdentityCollection. The first time an
 * instance is seen, its full field list follows its identity int; later sightings write only the
 * identity, so shared references come back as one object. writeToParcel and CREATOR each start a
 * fresh collection, while the static methods take one from the caller so nested wrappers can share
 * it. read must consume fields in exactly the order write emits them.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalFileModel$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<com.kakao.group.model.LocalFileModel> {

    private com.kakao.group.model.LocalFileModel localFileModel;

    public LocalFileModel$$Parcelable(com.kakao.group.model.LocalFileModel localFileModel) {
        this.localFileModel = localFileModel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(localFileModel, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.kakao.group.model.LocalFileModel localFileModel, Parcel parcel, int flags, org.parceler.IdentityCollection parcelContext) {
        // getKey yields -1 for an instance not yet written in this parcel; any other value means
        // only its identity number is needed.
        int identity = parcelContext.getKey(localFileModel);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            identity = parcelContext.put(localFileModel);
            parcel.writeInt(identity);
            parcel.writeString(localFileModel.path);
            parcel.writeSerializable(localFileModel.file);
            parcel.writeString(localFileModel.humanReadableLangth);
            parcel.writeString(localFileModel.name);
            parcel.writeLong(localFileModel.length);
            parcel.writeLong(localFileModel.lastModDate);
            // The flag is stored as an int, 1 for true and 0 for false; read maps only 1 back to
            // true.
            parcel.writeInt(localFileModel.isDirectory ? 1 : 0);
            parcel.writeString(localFileModel.strLastModDate);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.kakao.group.model.LocalFileModel getParcel() {
        return localFileModel;
    }

    public static com.kakao.group.model.LocalFileModel read(Parcel parcel, org.parceler.IdentityCollection parcelContext) {
        int identity = parcel.readInt();
        com.kakao.group.model.LocalFileModel localFileModel;
        if (parcelContext.containsKey(identity)) {
            // A key that is reserved but not yet filled belongs to an object still under
            // construction, so the read stops with an exception rather than hand out an incomplete
            // instance.
            if (parcelContext.isReserved(identity)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            localFileModel = (com.kakao.group.model.LocalFileModel) parcelContext.get(identity);
        } else {
            // Reserving the key and storing the empty instance before any field is read lets a
            // later occurrence of the same identity resolve to this object.
            int key = parcelContext.reserve();
            localFileModel = new com.kakao.group.model.LocalFileModel();
            parcelContext.put(key, localFileModel);
            localFileModel.path = parcel.readString();
            localFileModel.file = (java.io.File) parcel.readSerializable();
            localFileModel.humanReadableLangth = parcel.readString();
            localFileModel.name = parcel.readString();
            localFileModel.length = parcel.readLong();
            localFileModel.lastModDate = parcel.readLong();
            localFileModel.isDirectory = parcel.readInt() == 1;
            localFileModel.strLastModDate = parcel.readString();
        }
        return localFileModel;
    }

    public static final Creator CREATOR = new Creator();
    public static final class Creator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            // Each top-level unparcel starts with an empty collection, so identities from other
            // parcels never mix in.
            return new LocalFileModel$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public final Object[] newArray(int size) {
            return new LocalFileModel$$Parcelable[size];
        }
    }

}
