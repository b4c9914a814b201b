/*
 * Flattens a KakaoGroupLinkModel.UrlinfoModel into an Android Parcel and rebuilds it. It works
 * either on its own through writeToParcel and CREATOR, or nested inside KakaoGroupLinkModel's
 * parcel through the static write and read with a shared IdentityCollection. Each instance is
 * written once under a key, and a repeat writes just the key. The stream holds the identity key,
 * the imageurl list, then title, type and desc, and read must follow that order exactly.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class KakaoGroupLinkModel$UrlinfoModel$$Parcelable implements Parcelable, ParcelWrapper<com.kakao.group.model.KakaoGroupLinkModel.UrlinfoModel> {
	public static final ParcelableCreator CREATOR = new ParcelableCreator();
	private com.kakao.group.model.KakaoGroupLinkModel.UrlinfoModel urlinfoModel$$0;

	public KakaoGroupLinkModel$UrlinfoModel$$Parcelable(com.kakao.group.model.KakaoGroupLinkModel.UrlinfoModel urlinfoModel$$2) {
		urlinfoModel$$0 = urlinfoModel$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$4, int flags$$3) {
		write(urlinfoModel$$0, parcel$$4, flags$$3, new IdentityCollection());
	}

	public static void write(com.kakao.group.model.KakaoGroupLinkModel.UrlinfoModel urlinfoModel$$5, Parcel parcel$$4, int flags$$3, IdentityCollection identityMap$$3) {
		// -1 marks an instance not yet written through identityMap$$3.
		int identity$$6 = identityMap$$3.getKey(urlinfoModel$$5);

		if (identity$$6 != -1) {
			parcel$$4.writeInt(identity$$6);
		} else {
			parcel$$4.writeInt(identityMap$$3.put(urlinfoModel$$5));
			// A null list is encoded as count -1 so it stays distinct from an empty list, which
			// writes count 0.
			if (urlinfoModel$$5.imageurl == null) {
				parcel$$4.writeInt(-1);
			} else {
				// Writes the count, then each element: ["a.jpg", "b.jpg"] writes 2, "a.jpg",
				// "b.jpg". A null element is written as a null string and reads back as null.
				parcel$$4.writeInt(urlinfoModel$$5.imageurl.size());
				java.util.Iterator<String> iterator$$6 = urlinfoModel$$5.imageurl.iterator();
				while (iterator$$6.hasNext()) {
					String string$$5 = iterator$$6.next();
					parcel$$4.writeString(string$$5);
				}
			}
			parcel$$4.writeString(urlinfoModel$$5.title);
			parcel$$4.writeString(urlinfoModel$$5.type);
			parcel$$4.writeString(urlinfoModel$$5.desc);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public com.kakao.group.model.KakaoGroupLinkModel.UrlinfoModel getParcel() {
		return urlinfoModel$$0;
	}

	public static com.kakao.group.model.KakaoGroupLinkModel.UrlinfoModel read(Parcel parcel$$1, IdentityCollection identityMap$$1) {
		int identity$$0 = parcel$$1.readInt();
		com.kakao.group.model.KakaoGroupLinkModel.UrlinfoModel urlinfoModel$$3;
		// For a key seen before, the instance already built for it is returned. A key that is only
		// reserved means its object is still being built, so reading stops with an exception.
		if (identityMap$$1.containsKey(identity$$0)) {
			if (identityMap$$1.isReserved(identity$$0)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			urlinfoModel$$3 = (com.kakao.group.model.KakaoGroupLinkModel.UrlinfoModel) identityMap$$1.get(identity$$0);
		} else {
			// The new object is reserved and registered before its fields are read, so a nested
			// reference back to it finds this instance.
			int reservation$$0 = identityMap$$1.reserve();
			urlinfoModel$$3 = new com.kakao.group.model.KakaoGroupLinkModel.UrlinfoModel();
			identityMap$$1.put(reservation$$0, urlinfoModel$$3);
			int int$$5 = parcel$$1.readInt();
			ArrayList<String> list$$4;
			// Any negative count, as written for a null list, restores null; 0 restores an empty
			// list.
			if (int$$5 < 0) {
				list$$4 = null;
			} else {
				// Exactly the written count of strings is read, so the title, type and desc that
				// follow start at the right spot.
				list$$4 = new ArrayList<String>(int$$5);
				for (int int$$6 = 0; int$$6 < int$$5; int$$6++) {
					list$$4.add(parcel$$1.readString());
				}
			}
			urlinfoModel$$3.imageurl = list$$4;
			urlinfoModel$$3.title = parcel$$1.readString();
			urlinfoModel$$3.type = parcel$$1.readString();
			urlinfoModel$$3.desc = parcel$$1.readString();
		}
		return urlinfoModel$$3;
	}

	public static final class ParcelableCreator implements Parcelable.Creator<KakaoGroupLinkModel$UrlinfoModel$$Parcelable> {
		@Override
		public final KakaoGroupLinkModel$UrlinfoModel$$Parcelable createFromParcel(Parcel parcel) {
			// A fresh collection per top-level read matches the one writeToParcel starts.
			return new KakaoGroupLinkModel$UrlinfoModel$$Parcelable(KakaoGroupLinkModel$UrlinfoModel$$Parcelable.read(parcel, new IdentityCollection()));
		}

		@Override
		public final KakaoGroupLinkModel$UrlinfoModel$$Parcelable[] newArray(int size) {
			return new KakaoGroupLinkModel$UrlinfoModel$$Parcelable[size];
		}
	}
}
