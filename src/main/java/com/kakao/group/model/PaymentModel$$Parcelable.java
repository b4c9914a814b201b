/*
 * Copies a PaymentModel into an Android Parcel field by field and rebuilds it by reading the same
 * fields in the same order. Each object gets an integer id from a shared IdentityCollection, so an
 * object met again is sent as its id alone. PaymentUserModel entries go through
 * PaymentUserModel$$Parcelable with the same collection. writeToParcel and CREATOR each start a
 * new collection, so ids only mean something inside one parcel.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PaymentModel$$Parcelable implements Parcelable, ParcelWrapper<PaymentModel> {

	private PaymentModel paymentModel;

	public PaymentModel$$Parcelable(PaymentModel paymentModel) {
		this.paymentModel = paymentModel;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(paymentModel, parcel, flags, new IdentityCollection());
	}

	public static void write(PaymentModel paymentModel, Parcel parcel, int flags, IdentityCollection parcelContext) {
		int identity = parcelContext.getKey(paymentModel);
		if (identity != -1) {
			// already written: only the reference id goes out
			parcel.writeInt(identity);
		} else {
			// The id comes before every field so that read can register the new object under it
			// before filling the object in.
			parcel.writeInt(parcelContext.put(paymentModel));
			parcel.writeInt(paymentModel.totalAmount);
			// Booleans travel as 1 or 0, and read treats only 1 as true.
			parcel.writeInt(paymentModel.myAmountExist ? 1 : 0);
			// myAmount is written even when myAmountExist is false, so the layout never varies.
			parcel.writeInt(paymentModel.myAmount);
			parcel.writeString(paymentModel.subject);
			parcel.writeInt(paymentModel.completedMemberCount);
			parcel.writeInt(paymentModel.permission);
			parcel.writeString(paymentModel.id);
			parcel.writeInt(paymentModel.completed ? 1 : 0);
			parcel.writeString(paymentModel.endAt);
			if (paymentModel.users == null) {
				// -1 marks a null list
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(paymentModel.users.size());
				Iterator<PaymentUserModel> iterator = paymentModel.users.iterator();
				while (iterator.hasNext()) {
					PaymentUserModel paymentUserModel = iterator.next();
					PaymentUserModel$$Parcelable.write(paymentUserModel, parcel, flags, parcelContext);
				}
			}
			// totalMemberCount follows the user records in both write and read, so a new field
			// must take the same position in both.
			parcel.writeInt(paymentModel.totalMemberCount);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public PaymentModel getParcel() {
		return paymentModel;
	}

	public static PaymentModel read(Parcel parcel, IdentityCollection parcelContext) {
		int identity = parcel.readInt();
		if (parcelContext.containsKey(identity)) {
			// An id that is reserved but still has no instance belongs to an object that is only
			// partly built, so read stops here.
			if (parcelContext.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (PaymentModel) parcelContext.get(identity);
		} else {
			// The instance is stored under its id before any field is read, so a nested record
			// that points back to this object by id gets this same instance.
			int realIdentity = parcelContext.reserve();
			PaymentModel paymentModel = new PaymentModel();
			parcelContext.put(realIdentity, paymentModel);
			paymentModel.totalAmount = parcel.readInt();
			boolean myAmountExist = parcel.readInt() == 1;
			paymentModel.myAmountExist = myAmountExist;
			paymentModel.myAmount = parcel.readInt();
			paymentModel.subject = parcel.readString();
			paymentModel.completedMemberCount = parcel.readInt();
			paymentModel.permission = parcel.readInt();
			paymentModel.id = parcel.readString();
			boolean completed = parcel.readInt() == 1;
			paymentModel.completed = completed;
			paymentModel.endAt = parcel.readString();
			int size = parcel.readInt();
			ArrayList<PaymentUserModel> users;
			// A negative size is the null marker from write: -1 gives users = null, while 0 gives
			// an empty list.
			if (size < 0) {
				users = null;
			} else {
				users = new ArrayList<PaymentUserModel>(size);
				for (int index = 0; index < size; index++) {
					PaymentUserModel paymentUserModel = PaymentUserModel$$Parcelable.read(parcel, parcelContext);
					users.add(paymentUserModel);
				}
			}
			paymentModel.users = users;
			paymentModel.totalMemberCount = parcel.readInt();
			return paymentModel;
		}
	}

	public static final ParcelCreator CREATOR = new ParcelCreator();

	public static final class ParcelCreator implements Parcelable.Creator {
		@Override
		public final Object createFromParcel(Parcel parcel) {
			return new PaymentModel$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public final Object[] newArray(int size) {
			return new PaymentModel$$Parcelable[size];
		}
	}
}
