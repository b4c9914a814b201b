/*
 * Copies a PaymentPostingModel into an Android Parcel and rebuilds it. The order is an identity
 * id, totalAmount, subject and endAt, then the users list as a count followed by one
 * PaymentPostingUserAmountModel record per entry. Objects are tracked by id in an
 * IdentityCollection shared with PaymentPostingUserAmountModel$$Parcelable, so an instance listed
 * twice is written once and later sent as its id. read must consume values in exactly the order
 * write emits them.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PaymentPostingModel$$Parcelable implements Parcelable, ParcelWrapper<PaymentPostingModel> {

	private PaymentPostingModel paymentPostingModel;

	public PaymentPostingModel$$Parcelable(PaymentPostingModel paymentPostingModel) {
		this.paymentPostingModel = paymentPostingModel;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(paymentPostingModel, parcel, flags, new IdentityCollection());
	}

	public static void write(PaymentPostingModel paymentPostingModel, Parcel parcel, int flags, IdentityCollection parcelContext) {
		// getKey yields -1 for an instance that has no id yet in this parcel.
		int identity = parcelContext.getKey(paymentPostingModel);
		if (identity != -1) {
			// already written: only the reference id goes out
			parcel.writeInt(identity);
		} else {
			// The id comes before every field so that read can register the new object under it
			// before filling it in.
			parcel.writeInt(parcelContext.put(paymentPostingModel));
			parcel.writeInt(paymentPostingModel.totalAmount);
			parcel.writeString(paymentPostingModel.subject);
			parcel.writeString(paymentPostingModel.endAt);
			if (paymentPostingModel.users == null) {
				// -1 marks a null list
				parcel.writeInt(-1);
			} else {
				// For a list of 3 entries this writes 3 and then three member records, and each
				// record starts with its own id.
				parcel.writeInt(paymentPostingModel.users.size());
				Iterator<PaymentPostingUserAmountModel> iterator = paymentPostingModel.users.iterator();
				while (iterator.hasNext()) {
					PaymentPostingUserAmountModel paymentPostingUserAmountModel = iterator.next();
					PaymentPostingUserAmountModel$$Parcelable.write(paymentPostingUserAmountModel, parcel, flags, parcelContext);
				}
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public PaymentPostingModel getParcel() {
		return paymentPostingModel;
	}

	public static PaymentPostingModel read(Parcel parcel, IdentityCollection parcelContext) {
		int identity = parcel.readInt();
		if (parcelContext.containsKey(identity)) {
			// An id that is reserved but still has no instance belongs to an object that is only
			// partly built, so read stops here.
			if (parcelContext.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (PaymentPostingModel) parcelContext.get(identity);
		} else {
			// The instance is registered right after reserve and before any field is read, so
			// later back-references by id resolve to it.
			int realIdentity = parcelContext.reserve();
			PaymentPostingModel paymentPostingModel = new PaymentPostingModel();
			parcelContext.put(realIdentity, paymentPostingModel);
			paymentPostingModel.totalAmount = parcel.readInt();
			paymentPostingModel.subject = parcel.readString();
			paymentPostingModel.endAt = parcel.readString();
			int size = parcel.readInt();
			ArrayList<PaymentPostingUserAmountModel> users;
			// A negative count is the null marker from write, while a count of 0 gives an empty
			// list instead.
			if (size < 0) {
				users = null;
			} else {
				users = new ArrayList<PaymentPostingUserAmountModel>(size);
				for (int index = 0; index < size; index++) {
					PaymentPostingUserAmountModel paymentPostingUserAmountModel = PaymentPostingUserAmountModel$$Parcelable.read(parcel, parcelContext);
					users.add(paymentPostingUserAmountModel);
				}
			}
			paymentPostingModel.users = users;
			return paymentPostingModel;
		}
	}

	public static final ParcelCreator CREATOR = new ParcelCreator();

	public static final class ParcelCreator implements Parcelable.Creator {
		@Override
		public final Object createFromParcel(Parcel parcel) {
			// Each top-level read starts a new IdentityCollection, matching the fresh one that
			// writeToParcel uses.
			return new PaymentPostingModel$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public final Object[] newArray(int size) {
			return new PaymentPostingModel$$Parcelable[size];
		}
	}
}
