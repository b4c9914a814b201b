/*
 * Parcels and unparcels a TalkUserModel. The model has only boolean, int and string fields, so no
 * nested objects or lists are involved. Identity keys still make an instance written twice into
 * one parcel come back as a single object.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TalkUserModel$$Parcelable implements Parcelable, ParcelWrapper<TalkUserModel> {

    private TalkUserModel talkUserModel;
    /**
     * Android finds this static field by the name CREATOR when it recreates instances from a
     * parcel.
     */
    public static final ParcelCreator CREATOR = new ParcelCreator();

    public TalkUserModel$$Parcelable(TalkUserModel talkUserModel) {
        this.talkUserModel = talkUserModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(talkUserModel, parcel, flags, new IdentityCollection());
    }

    public static void write(TalkUserModel talkUserModel, Parcel parcel, int flags, IdentityCollection context) {
        // getKey yields -1 for an instance not yet in this collection; any other value is its
        // earlier key, and only that key is written.
        int identity = context.getKey(talkUserModel);

        if (identity!=-1) {
            parcel.writeInt(identity);
        } else {
            identity = context.put(talkUserModel);
            parcel.writeInt(identity);

            // These six writes fix the order read must follow; isHost goes out as 1 or 0, and only
            // 1 reads back as true.
            parcel.writeInt(talkUserModel.isHost ? 1 : 0);
            parcel.writeString(talkUserModel.nickname);
            parcel.writeInt(talkUserModel.id);
            parcel.writeString(talkUserModel.type);
            parcel.writeInt(talkUserModel.userId);
            parcel.writeString(talkUserModel.profileImageUrl);
        }
    }

    @Override
    public TalkUserModel getParcel() {
        return talkUserModel;
    }

    public static TalkUserModel read(Parcel parcel, IdentityCollection context) {
        int identity = parcel.readInt();
        TalkUserModel talkUserModel;
        if (context.containsKey(identity)) {
            // A reserved key whose object is not yet filled signals a reference loop, and reading
            // stops with an exception.
            if (context.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            talkUserModel = (TalkUserModel) context.get(identity);
        } else {
            // A fresh key is reserved and the instance is registered before its fields are read.
            identity = context.reserve();
            talkUserModel = new TalkUserModel();
            context.put(identity, talkUserModel);

            talkUserModel.isHost = parcel.readInt() == 1;
            talkUserModel.nickname = parcel.readString();
            talkUserModel.id = parcel.readInt();
            talkUserModel.type = parcel.readString();
            talkUserModel.userId = parcel.readInt();
            talkUserModel.profileImageUrl = parcel.readString();
        }
        return talkUserModel;
    }

    public static final class ParcelCreator implements Parcelable.Creator {

        @Override
        public final Object createFromParcel(Parcel parcel) {
            // Each top-level read starts with an empty identity collection.
            return new TalkUserModel$$Parcelable(TalkUserModel$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public final Object[] newArray(int size) {
            return new TalkUserModel$$Parcelable[size];
        }
    }
}
