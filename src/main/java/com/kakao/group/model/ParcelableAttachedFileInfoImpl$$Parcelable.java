/*
 * Puts a ParcelableAttachedFileInfoImpl into an Android Parcel and rebuilds it: an identity int,
 * then path, size text, name, byte length and the file repository by enum name. write and read go
 * through an IdentityCollection. An instance seen earlier in the same parcel is written as its
 * identity only and read back as the same object. The read order must match the write order field
 * for field, or every later value shifts.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableAttachedFileInfoImpl$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<com.kakao.group.model.ParcelableAttachedFileInfoImpl> {

    private com.kakao.group.model.ParcelableAttachedFileInfoImpl parcelableAttachedFileInfoImpl;

    public ParcelableAttachedFileInfoImpl$$Parcelable(com.kakao.group.model.ParcelableAttachedFileInfoImpl parcelableAttachedFileInfoImpl) {
        this.parcelableAttachedFileInfoImpl = parcelableAttachedFileInfoImpl;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(parcelableAttachedFileInfoImpl, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.kakao.group.model.ParcelableAttachedFileInfoImpl parcelableAttachedFileInfoImpl, Parcel parcel, int flags, org.parceler.IdentityCollection parcelContext) {
        int identity = parcelContext.getKey(parcelableAttachedFileInfoImpl);
        // getKey gives -1 for an instance not yet written; any other value means only the identity
        // number is needed.
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            identity = parcelContext.put(parcelableAttachedFileInfoImpl);
            parcel.writeInt(identity);
            parcel.writeString(parcelableAttachedFileInfoImpl.path);
            parcel.writeString(parcelableAttachedFileInfoImpl.humanReadableLangth);
            parcel.writeString(parcelableAttachedFileInfoImpl.name);
            parcel.writeLong(parcelableAttachedFileInfoImpl.length);
            com.kakao.group.model.FileItem.FileRepo fileRepo = parcelableAttachedFileInfoImpl.fileRepo;
            // The repository is stored by constant name; a null value becomes a null string and
            // reads back as null.
            parcel.writeString(fileRepo == null ? null : fileRepo.name());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.kakao.group.model.ParcelableAttachedFileInfoImpl getParcel() {
        return parcelableAttachedFileInfoImpl;
    }

    public static com.kakao.group.model.ParcelableAttachedFileInfoImpl read(Parcel parcel, org.parceler.IdentityCollection parcelContext) {
        int identity = parcel.readInt();
        com.kakao.group.model.ParcelableAttachedFileInfoImpl parcelableAttachedFileInfoImpl;
        if (parcelContext.containsKey(identity)) {
            // A reserved key belongs to an object still under construction, so the read stops with
            // an exception rather than return it half-built.
            if (parcelContext.isReserved(identity)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            parcelableAttachedFileInfoImpl = (com.kakao.group.model.ParcelableAttachedFileInfoImpl) parcelContext.get(identity);
        } else {
            int key = parcelContext.reserve();
            String val;
            parcelableAttachedFileInfoImpl = new com.kakao.group.model.ParcelableAttachedFileInfoImpl();
            // The package-private no-argument constructor is reachable because this wrapper shares
            // the model's package. The empty instance is stored under its key before the fields
            // are read.
            parcelContext.put(key, parcelableAttachedFileInfoImpl);
            parcelableAttachedFileInfoImpl.path = parcel.readString();
            parcelableAttachedFileInfoImpl.humanReadableLangth = parcel.readString();
            parcelableAttachedFileInfoImpl.name = parcel.readString();
            parcelableAttachedFileInfoImpl.length = parcel.readLong();
            val = parcel.readString();
            // Enum.valueOf throws IllegalArgumentException for a name that matches no FileRepo
            // constant.
            parcelableAttachedFileInfoImpl.fileRepo = val == null ? null : (com.kakao.group.model.FileItem.FileRepo) Enum.valueOf(com.kakao.group.model.FileItem.FileRepo.class, val);
        }
        return parcelableAttachedFileInfoImpl;
    }

    public static final Creator CREATOR = new Creator();
    public static final class Creator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            // Each top-level unparcel uses a fresh identity collection.
            return new ParcelableAttachedFileInfoImpl$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public final Object[] newArray(int size) {
            return new ParcelableAttachedFileInfoImpl$$Parcelable[size];
        }
    }

}
