/*
 * Flattens a GroupModel into an Android Parcel and rebuilds it, wrapping the model so it can
 * travel as a Parcelable. writeToParcel and CREATOR each start a fresh org.parceler
 * IdentityCollection. They hand it to the static write and read, which pass it on to the calendar
 * event, category and display member writers, so an object reached twice inside one parcel is
 * stored once and comes back as one shared instance. read consumes values in exactly the order
 * write produces them, so any field added, removed or reordered in one method must change the
 * other in the same way.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupModel$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<GroupModel> {

	/**
	 * The wrapped model; getParcel returns this same reference, and writeToParcel serialises it.
	 */
	private GroupModel groupModel$$0;

	public GroupModel$$Parcelable(GroupModel groupModel$$2) {
		groupModel$$0 = groupModel$$2;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel$$2, int flags) {
		// A new identity table per top-level write means identities are only shared inside this
		// one parcel.
		write(groupModel$$0, parcel$$2, flags, new org.parceler.IdentityCollection());
	}

	public static void write(GroupModel groupModel$$1, Parcel parcel$$3, int flags, org.parceler.IdentityCollection parcelContext$$1) {
		int identity$$1 = parcelContext$$1.getKey(groupModel$$1);
		// Already written: only its identity is stored
		if (identity$$1 != -1) {
			parcel$$3.writeInt(identity$$1);
			return;
		}
		// On the first visit the object is registered and its new identity is written ahead of its
		// fields, which read uses as the key for later back-references.
		int identity$$2 = parcelContext$$1.put(groupModel$$1);
		parcel$$3.writeInt(identity$$2);
		// viewer and host go through the Parcel's own Parcelable writing rather than the identity
		// table, so a member object used as both is written twice and read back as two separate
		// objects.
		parcel$$3.writeParcelable(groupModel$$1.viewer, flags);
		// Booleans travel as 1 or 0, and read turns them back with == 1.
		parcel$$3.writeInt(groupModel$$1.activityNew ? 1 : 0);
		parcel$$3.writeString(groupModel$$1.groupType);
		CalendarEventModel$$Parcelable.write(groupModel$$1.dDayCalendarEvent, parcel$$3, flags, parcelContext$$1);
		parcel$$3.writeLong(groupModel$$1.chatId);
		GroupCategoryModel$$Parcelable.write(groupModel$$1.groupCategory, parcel$$3, flags, parcelContext$$1);
		parcel$$3.writeString(groupModel$$1.icon);
		parcel$$3.writeString(groupModel$$1.description);
		parcel$$3.writeString(groupModel$$1.iconThumbnailUrl);
		parcel$$3.writeString(groupModel$$1.createdAt);
		parcel$$3.writeInt(groupModel$$1.features);
		parcel$$3.writeInt(groupModel$$1.blocked);
		parcel$$3.writeString(groupModel$$1.iconMediumUrl);
		parcel$$3.writeInt(groupModel$$1.iconDecorator);
		parcel$$3.writeLong(groupModel$$1.chatRoomId);
		parcel$$3.writeParcelable(groupModel$$1.host, flags);
		parcel$$3.writeInt(groupModel$$1.id);
		parcel$$3.writeString(groupModel$$1.iconUrl);
		parcel$$3.writeString(groupModel$$1.updatedAt);
		parcel$$3.writeInt(groupModel$$1.ordered ? 1 : 0);
		parcel$$3.writeString(groupModel$$1.iconDecoratorUrl);
		parcel$$3.writeInt(groupModel$$1.memberCount);
		parcel$$3.writeInt(groupModel$$1.invited ? 1 : 0);
		parcel$$3.writeInt(groupModel$$1.hostId);
		parcel$$3.writeInt(groupModel$$1.ribbonNew ? 1 : 0);
		parcel$$3.writeSerializable(groupModel$$1.deactivatedAt);
		// A count of -1 marks a null list so read can tell it from an empty one; for example three
		// members write 3 followed by three member records, and an empty list writes 0.
		if (groupModel$$1.displayMembers == null) {
			parcel$$3.writeInt(-1);
		} else {
			parcel$$3.writeInt(groupModel$$1.displayMembers.size());
			for (DisplayMemberModel DisplayMemberModel : groupModel$$1.displayMembers) {
				DisplayMemberModel$$Parcelable.write(DisplayMemberModel, parcel$$3, flags, parcelContext$$1);
			}
		}
		parcel$$3.writeString(groupModel$$1.uri);
		parcel$$3.writeInt(groupModel$$1.activityCount);
		parcel$$3.writeString(groupModel$$1.name);
		parcel$$3.writeInt(groupModel$$1.guestCount);
	}

	@Override
	public GroupModel getParcel() {
		return groupModel$$0;
	}

	public static final ParcelCreator CREATOR = new ParcelCreator();

	public static final class ParcelCreator implements Parcelable.Creator {
		@Override
		public final Object createFromParcel(Parcel parcel$$4) {
			// Each incoming parcel gets its own identity table, matching the one writeToParcel
			// started.
			return new GroupModel$$Parcelable(read(parcel$$4, new org.parceler.IdentityCollection()));
		}

		@Override
		public final Object[] newArray(int size) {
			return new GroupModel$$Parcelable[size];
		}
	}

	public static GroupModel read(Parcel parcel$$5, org.parceler.IdentityCollection parcelContext$$2) {
		int identity$$3 = parcel$$5.readInt();
		// An identity already in the table points back to an object seen earlier in this parcel; a
		// reserved entry that has no finished object cannot be returned, so reading stops with an
		// exception.
		if (parcelContext$$2.containsKey(identity$$3)) {
			if (parcelContext$$2.isReserved(identity$$3)) {
				throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (GroupModel) parcelContext$$2.get(identity$$3);
		}
		// The empty model is registered before any field is read, so a nested record that refers
		// back to this group resolves to this same instance instead of being rebuilt.
		int identity$$4 = parcelContext$$2.reserve();
		GroupModel groupModel$$3 = new GroupModel();
		parcelContext$$2.put(identity$$4, groupModel$$3);
		groupModel$$3.viewer = (GroupMemberModel) parcel$$5.readParcelable(GroupModel$$Parcelable.class.getClassLoader());
		groupModel$$3.activityNew = parcel$$5.readInt() == 1;
		groupModel$$3.groupType = parcel$$5.readString();
		groupModel$$3.dDayCalendarEvent = CalendarEventModel$$Parcelable.read(parcel$$5, parcelContext$$2);
		groupModel$$3.chatId = parcel$$5.readLong();
		groupModel$$3.groupCategory = GroupCategoryModel$$Parcelable.read(parcel$$5, parcelContext$$2);
		groupModel$$3.icon = parcel$$5.readString();
		groupModel$$3.description = parcel$$5.readString();
		groupModel$$3.iconThumbnailUrl = parcel$$5.readString();
		groupModel$$3.createdAt = parcel$$5.readString();
		groupModel$$3.features = parcel$$5.readInt();
		groupModel$$3.blocked = parcel$$5.readInt();
		groupModel$$3.iconMediumUrl = parcel$$5.readString();
		groupModel$$3.iconDecorator = parcel$$5.readInt();
		groupModel$$3.chatRoomId = parcel$$5.readLong();
		groupModel$$3.host = (GroupMemberModel) parcel$$5.readParcelable(GroupModel$$Parcelable.class.getClassLoader());
		groupModel$$3.id = parcel$$5.readInt();
		groupModel$$3.iconUrl = parcel$$5.readString();
		groupModel$$3.updatedAt = parcel$$5.readString();
		groupModel$$3.ordered = parcel$$5.readInt() == 1;
		groupModel$$3.iconDecoratorUrl = parcel$$5.readString();
		groupModel$$3.memberCount = parcel$$5.readInt();
		groupModel$$3.invited = parcel$$5.readInt() == 1;
		groupModel$$3.hostId = parcel$$5.readInt();
		groupModel$$3.ribbonNew = parcel$$5.readInt() == 1;
		groupModel$$3.deactivatedAt = (Date) parcel$$5.readSerializable();
		int int$$1 = parcel$$5.readInt();
		List<DisplayMemberModel> list$$2;
		// A negative count restores null; otherwise a new ArrayList is filled, so an empty list
		// comes back as a mutable empty list rather than the field's Collections.emptyList
		// default.
		if (int$$1 < 0) {
			list$$2 = null;
		} else {
			list$$2 = new ArrayList<DisplayMemberModel>(int$$1);
			for (int int$$2 = 0;int$$2 < int$$1; int$$2++) {
				list$$2.add(DisplayMemberModel$$Parcelable.read(parcel$$5, parcelContext$$2));
			}
		}
		groupModel$$3.displayMembers = list$$2;
		groupModel$$3.uri = parcel$$5.readString();
		groupModel$$3.activityCount = parcel$$5.readInt();
		groupModel$$3.name = parcel$$5.readString();
		groupModel$$3.guestCount = parcel$$5.readInt();
		// chatroomDisabled is not in the stream, so a rebuilt model holds false there, and
		// formattedUpdateTime stays null until getFormattedUpdateTime is called.
		return groupModel$$3;
	}
}
