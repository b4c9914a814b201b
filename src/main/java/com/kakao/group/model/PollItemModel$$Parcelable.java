/*
 * Copies a PollItemModel into an Android Parcel and rebuilds it, writing an identity id and then
 * itemId, isWinner, userCount, voted and title. This order differs from the field declaration
 * order in PollItemModel. Only the order shared by write and read matters, and the two must change
 * together. Ids come from an IdentityCollection that writeToParcel and CREATOR create fresh for
 * each parcel.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PollItemModel$$Parcelable implements Parcelable, ParcelWrapper<PollItemModel> {

	private PollItemModel pollItemModel;

	public PollItemModel$$Parcelable(PollItemModel pollItemModel) {
		this.pollItemModel = pollItemModel;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(pollItemModel, parcel, flags, new IdentityCollection());
	}

	public static void write(PollItemModel pollItemModel, Parcel parcel, int flags, IdentityCollection parcelContext) {
		int identity = parcelContext.getKey(pollItemModel);
		// getKey yields -1 for an instance that has not been written yet in this parcel.
		if (identity != -1) {
			// already written: only the reference id goes out
			parcel.writeInt(identity);
		} else {
			// The id comes before the fields so that read can register the object before filling
			// it in.
			parcel.writeInt(parcelContext.put(pollItemModel));
			parcel.writeInt(pollItemModel.itemId);
			// isWinner and voted go out as 1 or 0, and read accepts only 1 as true.
			parcel.writeInt(pollItemModel.isWinner ? 1 : 0);
			parcel.writeInt(pollItemModel.userCount);
			parcel.writeInt(pollItemModel.voted ? 1 : 0);
			parcel.writeString(pollItemModel.title);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public PollItemModel getParcel() {
		return pollItemModel;
	}

	public static PollItemModel read(Parcel parcel, IdentityCollection parcelContext) {
		int identity = parcel.readInt();
		if (parcelContext.containsKey(identity)) {
			if (parcelContext.isReserved(identity)) {
				// An id that is reserved but still has no instance belongs to an object that is
				// only partly built, so read stops here.
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (PollItemModel) parcelContext.get(identity);
		} else {
			// The instance is stored under its id before any field is read, so a back-reference by
			// id resolves to this same object.
			int realIdentity = parcelContext.reserve();
			PollItemModel pollItemModel = new PollItemModel();
			parcelContext.put(realIdentity, pollItemModel);
			pollItemModel.itemId = parcel.readInt();
			boolean isWinner = parcel.readInt() == 1;
			pollItemModel.isWinner = isWinner;
			pollItemModel.userCount = parcel.readInt();
			boolean voted = parcel.readInt() == 1;
			pollItemModel.voted = voted;
			pollItemModel.title = parcel.readString();
			return pollItemModel;
		}
	}

	public static final ParcelCreator CREATOR = new ParcelCreator();

	public static final class ParcelCreator implements Parcelable.Creator {
		@Override
		public final Object createFromParcel(Parcel parcel) {
			return new PollItemModel$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public final Object[] newArray(int size) {
			return new PollItemModel$$Parcelable[size];
		}
	}
}
