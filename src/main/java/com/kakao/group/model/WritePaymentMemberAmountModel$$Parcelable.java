/*
 * Parcel wrapper for WritePaymentMemberAmountModel that writes its five fields in a fixed order
 * and reads them back in that same order. An IdentityCollection tracks objects within one write or
 * read. An instance seen again is stored as its identity key only and is restored as the same
 * object. CREATOR rebuilds wrappers from parcels under the Android Parcelable contract.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class WritePaymentMemberAmountModel$$Parcelable implements Parcelable, ParcelWrapper<com.kakao.group.model.WritePaymentMemberAmountModel> {

    private com.kakao.group.model.WritePaymentMemberAmountModel model;

    public WritePaymentMemberAmountModel$$Parcelable(com.kakao.group.model.WritePaymentMemberAmountModel model) {
        this.model = model;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each top-level write starts a fresh IdentityCollection, so identity sharing holds only
        // within that one call.
        write(model, parcel, flags, new IdentityCollection());
    }

    /**
     * Android finds this public static CREATOR field to rebuild the Parcelable; createFromParcel
     * reads with its own fresh IdentityCollection.
     */
    public static final Creator CREATOR = new Creator();
    public static final class Creator implements android.os.Parcelable.Creator {

        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new WritePaymentMemberAmountModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public final Object[] newArray(int size) {
            return new WritePaymentMemberAmountModel$$Parcelable[size];
        }

    }

    @Override
    public int describeContents() {
        // Zero means the contents include no special objects such as file descriptors.
        return 0;
    }

    @Override
    public com.kakao.group.model.WritePaymentMemberAmountModel getParcel() {
        return model;
    }

    public static void write(com.kakao.group.model.WritePaymentMemberAmountModel model, android.os.Parcel parcel, int flags, IdentityCollection context) {
        // getKey gives -1 for a model not yet written in this context; any other value is a key it
        // already holds.
        int identity = context.getKey(model);
        if (identity != -1) {
            // already written: only its identity is stored
            parcel.writeInt(identity);
        } else {
            // The field order here must match read exactly: amount, userName, thumbUrl,
            // customChanged as 1 or 0, then userId.
            parcel.writeInt(context.put(model));
            parcel.writeInt(model.amount);
            parcel.writeString(model.userName);
            parcel.writeString(model.thumbUrl);
            parcel.writeInt(model.customChanged ? 1: 0);
            parcel.writeInt(model.userId);
        }
    }

    public static com.kakao.group.model.WritePaymentMemberAmountModel read(android.os.Parcel parcel, IdentityCollection context) {
        int identity = parcel.readInt();
        // A key already in the context returns the instance read earlier, unless that key is still
        // only reserved, in which case reading throws.
        if (context.containsKey(identity)) {
            if (context.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (com.kakao.group.model.WritePaymentMemberAmountModel) context.get(identity);
            }
        } else {
            int serializedIdentity = context.reserve();
            com.kakao.group.model.WritePaymentMemberAmountModel viewGroupMemberModel = new com.kakao.group.model.WritePaymentMemberAmountModel();
            // Registering the empty object before its fields are read lets later references to the
            // same key resolve to it.
            context.put(serializedIdentity, viewGroupMemberModel);
            viewGroupMemberModel.amount = parcel.readInt();
            viewGroupMemberModel.userName = parcel.readString();
            viewGroupMemberModel.thumbUrl = parcel.readString();
            // Any value other than 1 reads as false.
            viewGroupMemberModel.customChanged = parcel.readInt() == 1;
            viewGroupMemberModel.userId = parcel.readInt();
            return viewGroupMemberModel;
        }
    }

}
