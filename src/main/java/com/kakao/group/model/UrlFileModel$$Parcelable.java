/*
 * Writes an UrlFileModel into an Android Parcel and reads it back. The strings and the long length
 * are written as plain values, and fileRepo is written as its enum constant name. write and read
 * must keep the same order of fields. The shared IdentityCollection turns a repeated instance into
 * a single key.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UrlFileModel$$Parcelable implements Parcelable, ParcelWrapper<UrlFileModel> {

    private UrlFileModel urlFileModel;
    /**
     * Android finds this static field by the name CREATOR when it recreates instances from a
     * parcel.
     */
    public static final ParcelCreator CREATOR = new ParcelCreator();

    public UrlFileModel$$Parcelable(UrlFileModel urlFileModel) {
        this.urlFileModel = urlFileModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(urlFileModel, parcel, flags, new IdentityCollection());
    }

    public static void write(UrlFileModel urlFileModel, Parcel parcel, int flags, IdentityCollection context) {
        // getKey yields -1 for an instance not yet in this collection; any other value is its
        // earlier key, and only that key is written.
        int identity = context.getKey(urlFileModel);

        if (identity!=-1) {
            parcel.writeInt(identity);
        } else {
            identity = context.put(urlFileModel);
            parcel.writeInt(identity);

            parcel.writeString(urlFileModel.path);
            parcel.writeString(urlFileModel.humanReadableLangth);
            parcel.writeString(urlFileModel.name);
            parcel.writeLong(urlFileModel.length);

            FileItem.FileRepo enum1;
            enum1 = urlFileModel.fileRepo;
            // The enum travels as its constant name, or as null when fileRepo is null.
            parcel.writeString(enum1 == null ? null : enum1.name());
        }
    }

    @Override
    public UrlFileModel getParcel() {
        return urlFileModel;
    }

    public static UrlFileModel read(Parcel parcel, IdentityCollection context) {
        int identity = parcel.readInt();
        UrlFileModel urlFileModel;
        if (context.containsKey(identity)) {
            if (context.isReserved(identity)) {
                // A reserved key whose object is not yet filled signals a reference loop, and
                // reading stops with an exception.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            urlFileModel = (UrlFileModel) context.get(identity);
        } else {
            // A fresh key is reserved and the instance is registered before its fields are read.
            identity = context.reserve();
            urlFileModel = new UrlFileModel();
            context.put(identity, urlFileModel);

            urlFileModel.path = parcel.readString();
            urlFileModel.humanReadableLangth = parcel.readString();
            urlFileModel.name = parcel.readString();
            urlFileModel.length = parcel.readLong();

            FileItem.FileRepo enumClass1;
            java.lang.String enumName1;
            enumName1 = parcel.readString();
            // Enum.valueOf throws IllegalArgumentException when the name matches no FileRepo
            // constant, so renaming a constant breaks reading of parcels written under the old
            // name.
            enumClass1 = enumName1 == null ? null : Enum.valueOf(FileItem.FileRepo.class, enumName1);
            urlFileModel.fileRepo = enumClass1;
        }
        return urlFileModel;
    }

    public static final class ParcelCreator implements Parcelable.Creator {

        @Override
        public final Object createFromParcel(Parcel parcel) {
            // Each top-level read starts with an empty identity collection.
            return new UrlFileModel$$Parcelable(UrlFileModel$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public final Object[] newArray(int size) {
            return new UrlFileModel$$Parcelable[size];
        }
    }
}
