/*
 * Flattens a LocalAttachMediaModel into an Android Parcel and rebuilds it, sending imageEditInfo
 * through its own wrapper with the same IdentityCollection. lastSentOffset and lastSentKageKey are
 * part of the stream, so upload progress survives a round trip. The enum type is stored by its
 * name. read must consume values in write's order: identity key, fileName, imageEditInfo,
 * lastSentOffset as a long, lastSentKageKey, mediaPath, mimeType, type, uploadedPath.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LocalAttachMediaModel$$Parcelable implements Parcelable, ParcelWrapper<com.kakao.group.model.LocalAttachMediaModel> {
	/**
	 * Android looks up this static field by the name CREATOR to rebuild the wrapper.
	 */
	public static final ParcelableCreator CREATOR = new ParcelableCreator();
	private com.kakao.group.model.LocalAttachMediaModel localAttachMediaModel$$0;

	public LocalAttachMediaModel$$Parcelable(com.kakao.group.model.LocalAttachMediaModel localAttachMediaModel$$3) {
		localAttachMediaModel$$0 = localAttachMediaModel$$3;
	}

	@Override
	public void writeToParcel(Parcel parcel$$4, int flags$$3) {
		write(localAttachMediaModel$$0, parcel$$4, flags$$3, new IdentityCollection());
	}

	public static void write(com.kakao.group.model.LocalAttachMediaModel localAttachMediaModel$$5, Parcel parcel$$4, int flags$$3, IdentityCollection identityMap$$3) {
		// -1 means this model has not yet been written through identityMap$$3.
		int identity$$6 = identityMap$$3.getKey(localAttachMediaModel$$5);

		if (identity$$6 != -1) {
			parcel$$4.writeInt(identity$$6);
		} else {
			// put returns the new key, which is written before the fields.
			parcel$$4.writeInt(identityMap$$3.put(localAttachMediaModel$$5));
			parcel$$4.writeString(localAttachMediaModel$$5.fileName);
			// The nested object shares identityMap$$3, so one ImageEditInfo reached twice within
			// this parcel is written once.
			com.kakao.group.model.ImageEditInfo$$Parcelable.write(localAttachMediaModel$$5.imageEditInfo, parcel$$4, flags$$3, identityMap$$3);
			parcel$$4.writeLong(localAttachMediaModel$$5.lastSentOffset);
			parcel$$4.writeString(localAttachMediaModel$$5.lastSentKageKey);
			parcel$$4.writeString(localAttachMediaModel$$5.mediaPath);
			parcel$$4.writeString(localAttachMediaModel$$5.mimeType);
			com.kakao.group.model.AttachmentType attachmentType$$4 = localAttachMediaModel$$5.type;
			// The constant's name is written, or null for no type; the name must still match a
			// constant when it is read back.
			parcel$$4.writeString(attachmentType$$4 == null ? null : attachmentType$$4.name());
			parcel$$4.writeString(localAttachMediaModel$$5.uploadedPath);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public com.kakao.group.model.LocalAttachMediaModel getParcel() {
		return localAttachMediaModel$$0;
	}

	public static com.kakao.group.model.LocalAttachMediaModel read(Parcel parcel$$1, IdentityCollection identityMap$$1) {
		int identity$$0 = parcel$$1.readInt();
		com.kakao.group.model.LocalAttachMediaModel localAttachMediaModel$$2;
		// A known key is a back-reference to an instance already read from this parcel.
		if (identityMap$$1.containsKey(identity$$0)) {
			if (identityMap$$1.isReserved(identity$$0)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			localAttachMediaModel$$2 = (com.kakao.group.model.LocalAttachMediaModel) identityMap$$1.get(identity$$0);
		} else {
			// The next reserved key is used, so reads must visit objects in the same order writes
			// did.
			int reservation$$0 = identityMap$$1.reserve();
			localAttachMediaModel$$2 = new com.kakao.group.model.LocalAttachMediaModel();
			// The model is registered before its fields are read, so nested data pointing back to
			// it finds this instance.
			identityMap$$1.put(reservation$$0, localAttachMediaModel$$2);
			localAttachMediaModel$$2.fileName = parcel$$1.readString();
			// Reads through the same map, mirroring the write order.
			localAttachMediaModel$$2.imageEditInfo = com.kakao.group.model.ImageEditInfo$$Parcelable.read(parcel$$1, identityMap$$1);
			localAttachMediaModel$$2.lastSentOffset = parcel$$1.readLong();
			localAttachMediaModel$$2.lastSentKageKey = parcel$$1.readString();
			localAttachMediaModel$$2.mediaPath = parcel$$1.readString();
			localAttachMediaModel$$2.mimeType = parcel$$1.readString();
			String string$$5 = parcel$$1.readString();
			// Enum.valueOf throws IllegalArgumentException if the stored name matches no constant;
			// a null string restores null.
			com.kakao.group.model.AttachmentType attachmentType$$2 = string$$5 == null ? null : Enum.valueOf(com.kakao.group.model.AttachmentType.class, string$$5);
			localAttachMediaModel$$2.type = attachmentType$$2;
			localAttachMediaModel$$2.uploadedPath = parcel$$1.readString();
		}
		return localAttachMediaModel$$2;
	}

	public static final class ParcelableCreator implements Parcelable.Creator<LocalAttachMediaModel$$Parcelable> {
		@Override
		public final LocalAttachMediaModel$$Parcelable createFromParcel(Parcel parcel) {
			// A fresh collection per top-level read matches the one writeToParcel starts.
			return new LocalAttachMediaModel$$Parcelable(LocalAttachMediaModel$$Parcelable.read(parcel, new IdentityCollection()));
		}

		@Override
		public final LocalAttachMediaModel$$Parcelable[] newArray(int size) {
			return new LocalAttachMediaModel$$Parcelable[size];
		}
	}
}
