/*
 * Serialises a GroupSettingModel into an Android Parcel and rebuilds it, wrapping it as a
 * Parcelable. The static write and read pass one org.parceler IdentityCollection to the
 * GroupCategoryModel writer, so a category reached twice in one parcel is stored once and rebuilt
 * as one instance. groupMember instead goes through the Parcel's own Parcelable path. All twenty
 * model fields follow the identity in a fixed order that read must consume exactly as write emits
 * it.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupSettingModel$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<GroupSettingModel> {

	/**
	 * The wrapped settings; getParcel returns this same reference.
	 */
	private GroupSettingModel groupSettingModel$$0;

	public GroupSettingModel$$Parcelable(GroupSettingModel groupSettingModel$$2) {
		groupSettingModel$$0 = groupSettingModel$$2;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel$$2, int flags) {
		// A fresh identity table per outgoing parcel.
		write(groupSettingModel$$0, parcel$$2, flags, new org.parceler.IdentityCollection());
	}

	public static void write(GroupSettingModel groupSettingModel$$1, Parcel parcel$$3, int flags, org.parceler.IdentityCollection parcelContext$$1) {
		int identity$$1 = parcelContext$$1.getKey(groupSettingModel$$1);
		// Already written: only its identity is stored
		if (identity$$1 != -1) {
			parcel$$3.writeInt(identity$$1);
			return;
		}
		// On the first visit the object is registered and its identity is written before its
		// fields, so later references can point back to it.
		int identity$$2 = parcelContext$$1.put(groupSettingModel$$1);
		parcel$$3.writeInt(identity$$2);
		parcel$$3.writeString(groupSettingModel$$1.groupType);
		parcel$$3.writeInt(groupSettingModel$$1.groupCommentPushOn);
		parcel$$3.writeLong(groupSettingModel$$1.chatId);
		parcel$$3.writeString(groupSettingModel$$1.iconDecoratorUrl);
		// The category uses the shared identity table, unlike groupMember below, which goes
		// through writeParcelable and so is not deduplicated.
		GroupCategoryModel$$Parcelable.write(groupSettingModel$$1.groupCategory, parcel$$3, flags, parcelContext$$1);
		parcel$$3.writeInt(groupSettingModel$$1.memberCount);
		parcel$$3.writeInt(groupSettingModel$$1.hostId);
		parcel$$3.writeString(groupSettingModel$$1.description);
		parcel$$3.writeInt(groupSettingModel$$1.groupPushOn);
		parcel$$3.writeString(groupSettingModel$$1.uri);
		parcel$$3.writeString(groupSettingModel$$1.iconThumbnailUrl);
		parcel$$3.writeInt(groupSettingModel$$1.features);
		parcel$$3.writeString(groupSettingModel$$1.iconMediumUrl);
		parcel$$3.writeInt(groupSettingModel$$1.iconDecorator);
		parcel$$3.writeParcelable(groupSettingModel$$1.groupMember, flags);
		parcel$$3.writeString(groupSettingModel$$1.name);
		parcel$$3.writeInt(groupSettingModel$$1.guestCount);
		parcel$$3.writeInt(groupSettingModel$$1.id);
		parcel$$3.writeString(groupSettingModel$$1.iconUrl);
		parcel$$3.writeInt(groupSettingModel$$1.inviteeCount);
	}

	@Override
	public GroupSettingModel getParcel() {
		return groupSettingModel$$0;
	}

	public static final ParcelCreator CREATOR = new ParcelCreator();

	public static final class ParcelCreator implements Parcelable.Creator {
		@Override
		public final Object createFromParcel(Parcel parcel$$4) {
			// Each incoming parcel starts its own table, mirroring writeToParcel.
			return new GroupSettingModel$$Parcelable(read(parcel$$4, new org.parceler.IdentityCollection()));
		}

		@Override
		public final Object[] newArray(int size) {
			return new GroupSettingModel$$Parcelable[size];
		}
	}

	public static GroupSettingModel read(Parcel parcel$$5, org.parceler.IdentityCollection parcelContext$$2) {
		int identity$$3 = parcel$$5.readInt();
		// A known identity returns the instance rebuilt earlier in this parcel; one that is still
		// only reserved means a loop that cannot be resolved, and reading throws.
		if (parcelContext$$2.containsKey(identity$$3)) {
			if (parcelContext$$2.isReserved(identity$$3)) {
				throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (GroupSettingModel) parcelContext$$2.get(identity$$3);
		}
		int identity$$4 = parcelContext$$2.reserve();
		GroupSettingModel groupSettingModel$$3 = new GroupSettingModel();
		// Registered before the fields are read, so nested records that refer back get this
		// instance.
		parcelContext$$2.put(identity$$4, groupSettingModel$$3);
		groupSettingModel$$3.groupType = parcel$$5.readString();
		groupSettingModel$$3.groupCommentPushOn = parcel$$5.readInt();
		groupSettingModel$$3.chatId = parcel$$5.readLong();
		groupSettingModel$$3.iconDecoratorUrl = parcel$$5.readString();
		groupSettingModel$$3.groupCategory = GroupCategoryModel$$Parcelable.read(parcel$$5, parcelContext$$2);
		groupSettingModel$$3.memberCount = parcel$$5.readInt();
		groupSettingModel$$3.hostId = parcel$$5.readInt();
		groupSettingModel$$3.description = parcel$$5.readString();
		groupSettingModel$$3.groupPushOn = parcel$$5.readInt();
		groupSettingModel$$3.uri = parcel$$5.readString();
		groupSettingModel$$3.iconThumbnailUrl = parcel$$5.readString();
		groupSettingModel$$3.features = parcel$$5.readInt();
		groupSettingModel$$3.iconMediumUrl = parcel$$5.readString();
		groupSettingModel$$3.iconDecorator = parcel$$5.readInt();
		// The class loader of this wrapper's class is used to find the member's Parcelable
		// creator.
		groupSettingModel$$3.groupMember = (GroupMemberModel) parcel$$5.readParcelable(GroupSettingModel$$Parcelable.class.getClassLoader());
		groupSettingModel$$3.name = parcel$$5.readString();
		groupSettingModel$$3.guestCount = parcel$$5.readInt();
		groupSettingModel$$3.id = parcel$$5.readInt();
		groupSettingModel$$3.iconUrl = parcel$$5.readString();
		groupSettingModel$$3.inviteeCount = parcel$$5.readInt();
		return groupSettingModel$$3;
	}
}
