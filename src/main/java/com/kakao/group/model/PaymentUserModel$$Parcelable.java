/*
 * Copies a PaymentUserModel into an Android Parcel and rebuilds it. The order is an identity id,
 * amount, the completed flag as 1 or 0, and then the member held in user. The PaymentUserModel
 * itself is tracked by id in the shared IdentityCollection, while user is handed to the platform's
 * writeParcelable and readParcelable, outside that collection. PaymentModel$$Parcelable calls
 * write and read here for each entry of its users list.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PaymentUserModel$$Parcelable implements Parcelable, ParcelWrapper<PaymentUserModel> {

	private PaymentUserModel paymentUserModel;

	public PaymentUserModel$$Parcelable(PaymentUserModel paymentUserModel) {
		this.paymentUserModel = paymentUserModel;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(paymentUserModel, parcel, flags, new IdentityCollection());
	}

	public static void write(PaymentUserModel paymentUserModel, Parcel parcel, int flags, IdentityCollection parcelContext) {
		int identity = parcelContext.getKey(paymentUserModel);
		if (identity != -1) {
			// already written: only the reference id goes out
			parcel.writeInt(identity);
		} else {
			// The id comes first so that read can register the object under it before reading its
			// fields.
			parcel.writeInt(parcelContext.put(paymentUserModel));
			parcel.writeInt(paymentUserModel.amount);
			// Only 1 reads back as true.
			parcel.writeInt(paymentUserModel.completed ? 1 : 0);
			// This call accepts user because GroupMemberModel is Parcelable, and a null user is
			// written as a null marker and read back as null.
			parcel.writeParcelable(paymentUserModel.user, flags);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public PaymentUserModel getParcel() {
		return paymentUserModel;
	}

	public static PaymentUserModel read(Parcel parcel, IdentityCollection parcelContext) {
		int identity = parcel.readInt();
		if (parcelContext.containsKey(identity)) {
			if (parcelContext.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (PaymentUserModel) parcelContext.get(identity);
		} else {
			int realIdentity = parcelContext.reserve();
			PaymentUserModel paymentUserModel = new PaymentUserModel();
			parcelContext.put(realIdentity, paymentUserModel);
			paymentUserModel.amount = parcel.readInt();
			boolean completed = parcel.readInt() == 1;
			paymentUserModel.completed = completed;
			// The class loader of this wrapper resolves the member's class, and the result is cast
			// to GroupMemberModel.
			paymentUserModel.user = (GroupMemberModel) parcel.readParcelable(com.kakao.group.model.PaymentUserModel$$Parcelable.class.getClassLoader());
			return paymentUserModel;
		}
	}

	public static final ParcelCreator CREATOR = new ParcelCreator();

	public static final class ParcelCreator implements Parcelable.Creator {
		@Override
		public final Object createFromParcel(Parcel parcel) {
			return new PaymentUserModel$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public final Object[] newArray(int size) {
			return new PaymentUserModel$$Parcelable[size];
		}
	}
}
