/*
 * Carries a LocationModel across an Android Parcel as its identity int followed by its fields in a
 * fixed order, and read must take them back in that same order. An IdentityCollection shared by
 * write and read means a model that appears twice is written in full once and then by identity
 * only, so the reader rebuilds one shared object. The map type enum is stored by constant name,
 * the coordinates as doubles and the personal flag as an int.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationModel$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<com.kakao.group.model.LocationModel> {

    private com.kakao.group.model.LocationModel locationModel;

    public LocationModel$$Parcelable(com.kakao.group.model.LocationModel locationModel) {
        this.locationModel = locationModel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(locationModel, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.kakao.group.model.LocationModel locationModel, Parcel parcel, int flags, org.parceler.IdentityCollection parcelContext) {
        int identity = parcelContext.getKey(locationModel);
        // An identity other than -1 means this instance already went into the parcel, so only the
        // reference number is written.
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            identity = parcelContext.put(locationModel);
            parcel.writeInt(identity);
            parcel.writeString(locationModel.address);
            parcel.writeString(locationModel.phoneNumber);
            parcel.writeDouble(locationModel.latitude);
            parcel.writeString(locationModel.name);
            com.kakao.group.model.LocationModel.MapType mapType = locationModel.mapType;
            // The enum goes in by name rather than ordinal; a null map type is written as a null
            // string and read back as null.
            parcel.writeString(mapType == null ? null : mapType.name());
            // true is stored as 1 and false as 0.
            parcel.writeInt(locationModel.personal ? 1 : 0);
            parcel.writeDouble(locationModel.longitude);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.kakao.group.model.LocationModel getParcel() {
        return locationModel;
    }

    public static com.kakao.group.model.LocationModel read(Parcel parcel, org.parceler.IdentityCollection parcelContext) {
        int identity = parcel.readInt();
        com.kakao.group.model.LocationModel locationModel;
        if (parcelContext.containsKey(identity)) {
            // A reserved key belongs to an object still being built further up this read, so
            // returning it would expose an incomplete instance.
            if (parcelContext.isReserved(identity)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            locationModel = (com.kakao.group.model.LocationModel) parcelContext.get(identity);
        } else {
            int key = parcelContext.reserve();
            String val;
            locationModel = new com.kakao.group.model.LocationModel();
            // The empty model is stored under its reserved key before any field is read, so a
            // later occurrence of the same identity resolves to it.
            parcelContext.put(key, locationModel);
            locationModel.address = parcel.readString();
            locationModel.phoneNumber = parcel.readString();
            locationModel.latitude = parcel.readDouble();
            locationModel.name = parcel.readString();
            val = parcel.readString();
            // Enum.valueOf throws IllegalArgumentException for a name that matches no MapType
            // constant.
            locationModel.mapType = val == null ? null : (com.kakao.group.model.LocationModel.MapType) Enum.valueOf(com.kakao.group.model.LocationModel.MapType.class, val);
            locationModel.personal = parcel.readInt() == 1;
            locationModel.longitude = parcel.readDouble();
        }
        return locationModel;
    }

    public static final Creator CREATOR = new Creator();
    public static final class Creator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            // Each top-level unparcel uses a fresh collection, so identity numbers only make sense
            // within one parcel.
            return new LocationModel$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public final Object[] newArray(int size) {
            return new LocationModel$$Parcelable[size];
        }
    }

}
