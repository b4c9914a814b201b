/*
 * Writes a GroupPublicizingModel into a Parcel and reads it back, using the same wrapper pattern
 * as the GroupModel parcel code. The nested group is handed to GroupModel$$Parcelable with the
 * same identity table, so a group already written elsewhere in this parcel is stored as a
 * back-reference and rebuilt as the shared instance. read must take the five fields in the order
 * write emits them.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupPublicizingModel$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<GroupPublicizingModel> {

	private GroupPublicizingModel groupPublicizingModel$$0;

	public GroupPublicizingModel$$Parcelable(GroupPublicizingModel groupPublicizingModel$$2) {
		groupPublicizingModel$$0 = groupPublicizingModel$$2;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel$$2, int flags) {
		// A fresh identity table per outgoing parcel, so identities never cross between parcels.
		write(groupPublicizingModel$$0, parcel$$2, flags, new org.parceler.IdentityCollection());
	}

	public static void write(GroupPublicizingModel groupPublicizingModel$$1, Parcel parcel$$3, int flags, org.parceler.IdentityCollection parcelContext$$1) {
		int identity$$1 = parcelContext$$1.getKey(groupPublicizingModel$$1);
		// Already written: only its identity is stored
		if (identity$$1 != -1) {
			parcel$$3.writeInt(identity$$1);
			return;
		}
		int identity$$2 = parcelContext$$1.put(groupPublicizingModel$$1);
		parcel$$3.writeInt(identity$$2);
		// read consumes these values in exactly this order, with the whole group record in the
		// middle, so both methods must change together.
		parcel$$3.writeInt(groupPublicizingModel$$1.removedGroup ? 1 : 0);
		parcel$$3.writeString(groupPublicizingModel$$1.buttonLink);
		parcel$$3.writeString(groupPublicizingModel$$1.buttonDescription);
		GroupModel$$Parcelable.write(groupPublicizingModel$$1.group, parcel$$3, flags, parcelContext$$1);
		parcel$$3.writeString(groupPublicizingModel$$1.buttonLabel);
	}

	@Override
	public GroupPublicizingModel getParcel() {
		return groupPublicizingModel$$0;
	}

	public static final ParcelCreator CREATOR = new ParcelCreator();

	public static final class ParcelCreator implements Parcelable.Creator {
		@Override
		public final Object createFromParcel(Parcel parcel$$4) {
			// A fresh identity table per incoming parcel, mirroring writeToParcel.
			return new GroupPublicizingModel$$Parcelable(read(parcel$$4, new org.parceler.IdentityCollection()));
		}

		@Override
		public final Object[] newArray(int size) {
			return new GroupPublicizingModel$$Parcelable[size];
		}
	}

	public static GroupPublicizingModel read(Parcel parcel$$5, org.parceler.IdentityCollection parcelContext$$2) {
		int identity$$3 = parcel$$5.readInt();
		if (parcelContext$$2.containsKey(identity$$3)) {
			// A reserved identity with no finished object means a reference loop that cannot be
			// resolved, so reading aborts.
			if (parcelContext$$2.isReserved(identity$$3)) {
				throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (GroupPublicizingModel) parcelContext$$2.get(identity$$3);
		}
		int identity$$4 = parcelContext$$2.reserve();
		GroupPublicizingModel groupPublicizingModel$$3 = new GroupPublicizingModel();
		// Registered before its fields are read, so a nested group record that points back here
		// gets this instance.
		parcelContext$$2.put(identity$$4, groupPublicizingModel$$3);
		groupPublicizingModel$$3.removedGroup = parcel$$5.readInt() == 1;
		groupPublicizingModel$$3.buttonLink = parcel$$5.readString();
		groupPublicizingModel$$3.buttonDescription = parcel$$5.readString();
		groupPublicizingModel$$3.group = GroupModel$$Parcelable.read(parcel$$5, parcelContext$$2);
		groupPublicizingModel$$3.buttonLabel = parcel$$5.readString();
		return groupPublicizingModel$$3;
	}
}
