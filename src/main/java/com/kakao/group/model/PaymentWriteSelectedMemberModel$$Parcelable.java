/*
 * Copies a PaymentWriteSelectedMemberModel into an Android Parcel and rebuilds it, writing an
 * identity id and then originalIdx, userName, thumbUrl and userId in that order. The id comes from
 * an IdentityCollection, so an instance repeated within one parcel goes out once and comes back as
 * the same object. A model built from a non-member holder keeps its defaults, 0 and null, and
 * those values round-trip unchanged.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PaymentWriteSelectedMemberModel$$Parcelable implements Parcelable, ParcelWrapper<PaymentWriteSelectedMemberModel> {

	private PaymentWriteSelectedMemberModel paymentWriteSelectedMemberModel;

	public PaymentWriteSelectedMemberModel$$Parcelable(PaymentWriteSelectedMemberModel paymentWriteSelectedMemberModel) {
		this.paymentWriteSelectedMemberModel = paymentWriteSelectedMemberModel;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(paymentWriteSelectedMemberModel, parcel, flags, new IdentityCollection());
	}

	public static void write(PaymentWriteSelectedMemberModel paymentWriteSelectedMemberModel, Parcel parcel, int flags, IdentityCollection parcelContext) {
		int identity = parcelContext.getKey(paymentWriteSelectedMemberModel);
		// getKey yields -1 for an instance that has not been written yet in this parcel.
		if (identity != -1) {
			// already written: only the reference id goes out
			parcel.writeInt(identity);
		} else {
			// The id comes before the fields so that read can register the object before filling
			// it in.
			parcel.writeInt(parcelContext.put(paymentWriteSelectedMemberModel));
			parcel.writeInt(paymentWriteSelectedMemberModel.originalIdx);
			// writeString and readString carry null strings, so a null userName or thumbUrl reads
			// back as null.
			parcel.writeString(paymentWriteSelectedMemberModel.userName);
			parcel.writeString(paymentWriteSelectedMemberModel.thumbUrl);
			parcel.writeInt(paymentWriteSelectedMemberModel.userId);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public PaymentWriteSelectedMemberModel getParcel() {
		return paymentWriteSelectedMemberModel;
	}

	public static PaymentWriteSelectedMemberModel read(Parcel parcel, IdentityCollection parcelContext) {
		int identity = parcel.readInt();
		if (parcelContext.containsKey(identity)) {
			// An id that is reserved but still has no instance belongs to an object that is only
			// partly built, so read stops here.
			if (parcelContext.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (PaymentWriteSelectedMemberModel) parcelContext.get(identity);
		} else {
			// The instance is stored under its id before any field is read, so a back-reference by
			// id gets this same object.
			int realIdentity = parcelContext.reserve();
			PaymentWriteSelectedMemberModel paymentWriteSelectedMemberModel = new PaymentWriteSelectedMemberModel();
			parcelContext.put(realIdentity, paymentWriteSelectedMemberModel);
			paymentWriteSelectedMemberModel.originalIdx = parcel.readInt();
			paymentWriteSelectedMemberModel.userName = parcel.readString();
			paymentWriteSelectedMemberModel.thumbUrl = parcel.readString();
			paymentWriteSelectedMemberModel.userId = parcel.readInt();
			return paymentWriteSelectedMemberModel;
		}
	}

	public static final ParcelCreator CREATOR = new ParcelCreator();

	public static final class ParcelCreator implements Parcelable.Creator {
		@Override
		public final Object createFromParcel(Parcel parcel) {
			return new PaymentWriteSelectedMemberModel$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public final Object[] newArray(int size) {
			return new PaymentWriteSelectedMemberModel$$Parcelable[size];
		}
	}
}
