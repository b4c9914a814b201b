/*
 * Copies a PaymentPostingUserAmountModel into an Android Parcel and rebuilds it, writing an
 * identity id followed by amount and then userId. When the wrapper of PaymentPostingModel calls
 * it, the IdentityCollection is shared with that wrapper, so a repeated instance is sent as its id
 * alone. Standalone use through writeToParcel and CREATOR starts a new collection.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PaymentPostingUserAmountModel$$Parcelable implements Parcelable, ParcelWrapper<PaymentPostingUserAmountModel> {

	private PaymentPostingUserAmountModel paymentPostingUserAmountModel;

	public PaymentPostingUserAmountModel$$Parcelable(PaymentPostingUserAmountModel paymentPostingUserAmountModel) {
		this.paymentPostingUserAmountModel = paymentPostingUserAmountModel;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(paymentPostingUserAmountModel, parcel, flags, new IdentityCollection());
	}

	public static void write(PaymentPostingUserAmountModel paymentPostingUserAmountModel, Parcel parcel, int flags, IdentityCollection parcelContext) {
		// -1 means this instance has not been written yet in this parcel, and any other value is
		// its earlier id.
		int identity = parcelContext.getKey(paymentPostingUserAmountModel);
		if (identity != -1) {
			// already written: only the reference id goes out
			parcel.writeInt(identity);
		} else {
			// The id comes first so that read can register the object before reading its two
			// fields.
			parcel.writeInt(parcelContext.put(paymentPostingUserAmountModel));
			// amount is written before userId, which is the reverse of the constructor's argument
			// order, and read takes them in this same order: for example, amount 5000 and then
			// userId 12.
			parcel.writeInt(paymentPostingUserAmountModel.amount);
			parcel.writeInt(paymentPostingUserAmountModel.userId);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public PaymentPostingUserAmountModel getParcel() {
		return paymentPostingUserAmountModel;
	}

	public static PaymentPostingUserAmountModel read(Parcel parcel, IdentityCollection parcelContext) {
		int identity = parcel.readInt();
		if (parcelContext.containsKey(identity)) {
			// An id that is reserved but still has no instance belongs to an unfinished object, so
			// read stops.
			if (parcelContext.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (PaymentPostingUserAmountModel) parcelContext.get(identity);
		} else {
			// The instance is registered under its id before either field is read, so any
			// back-reference resolves to it.
			int realIdentity = parcelContext.reserve();
			PaymentPostingUserAmountModel paymentPostingUserAmountModel = new PaymentPostingUserAmountModel();
			parcelContext.put(realIdentity, paymentPostingUserAmountModel);
			paymentPostingUserAmountModel.amount = parcel.readInt();
			paymentPostingUserAmountModel.userId = parcel.readInt();
			return paymentPostingUserAmountModel;
		}
	}

	public static final ParcelCreator CREATOR = new ParcelCreator();

	public static final class ParcelCreator implements Parcelable.Creator {
		@Override
		public final Object createFromParcel(Parcel parcel) {
			return new PaymentPostingUserAmountModel$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public final Object[] newArray(int size) {
			return new PaymentPostingUserAmountModel$$Parcelable[size];
		}
	}
}
