/*
 * Flattens a KakaoGroupLinkModel into an Android Parcel and rebuilds it. writeToParcel and CREATOR
 * each start a fresh IdentityCollection and hand it to the static write and read. Those pass it on
 * to the UrlinfoModel wrapper, so an object reached twice is written once and is then referred to
 * by its key. read must consume values in exactly the order write produced them: identity key,
 * five strings, the boolean as an int, then urlinfo.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class KakaoGroupLinkModel$$Parcelable implements Parcelable, ParcelWrapper<com.kakao.group.model.KakaoGroupLinkModel> {
	/**
	 * Android looks up this static field by the name CREATOR to rebuild the wrapper on the
	 * receiving side.
	 */
	public static final ParcelableCreator CREATOR = new ParcelableCreator();
	private com.kakao.group.model.KakaoGroupLinkModel kakaoGroupLinkModel$$0;

	public KakaoGroupLinkModel$$Parcelable(com.kakao.group.model.KakaoGroupLinkModel kakaoGroupLinkModel$$3) {
		kakaoGroupLinkModel$$0 = kakaoGroupLinkModel$$3;
	}

	@Override
	public void writeToParcel(Parcel parcel$$4, int flags$$3) {
		write(kakaoGroupLinkModel$$0, parcel$$4, flags$$3, new IdentityCollection());
	}

	public static void write(com.kakao.group.model.KakaoGroupLinkModel kakaoGroupLinkModel$$5, Parcel parcel$$4, int flags$$3, IdentityCollection identityMap$$3) {
		// getKey gives -1 for an object not yet written through this collection; any other value
		// means an earlier write already stored its fields.
		int identity$$6 = identityMap$$3.getKey(kakaoGroupLinkModel$$5);

		if (identity$$6 != -1) {
			// Only the key is written, so the reader hands back the instance it already built for
			// that key.
			parcel$$4.writeInt(identity$$6);
		} else {
			// put registers the object and returns its new key, which is written ahead of the
			// fields.
			parcel$$4.writeInt(identityMap$$3.put(kakaoGroupLinkModel$$5));
			parcel$$4.writeString(kakaoGroupLinkModel$$5.post);
			parcel$$4.writeString(kakaoGroupLinkModel$$5.appname);
			parcel$$4.writeString(kakaoGroupLinkModel$$5.appid);
			parcel$$4.writeString(kakaoGroupLinkModel$$5.appver);
			parcel$$4.writeString(kakaoGroupLinkModel$$5.apiver);
			// The boolean travels as 1 or 0; read treats only 1 as true.
			parcel$$4.writeInt(kakaoGroupLinkModel$$5.isScrapOnly ? 1 : 0);
			// Passing identityMap$$3 along keeps instances inside urlinfo in the same key space as
			// this model.
			com.kakao.group.model.KakaoGroupLinkModel$UrlinfoModel$$Parcelable.write(kakaoGroupLinkModel$$5.urlinfo, parcel$$4, flags$$3, identityMap$$3);
		}
	}

	@Override
	public int describeContents() {
		// 0 reports that the parcel holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public com.kakao.group.model.KakaoGroupLinkModel getParcel() {
		return kakaoGroupLinkModel$$0;
	}

	public static com.kakao.group.model.KakaoGroupLinkModel read(Parcel parcel$$1, IdentityCollection identityMap$$1) {
		int identity$$0 = parcel$$1.readInt();
		com.kakao.group.model.KakaoGroupLinkModel kakaoGroupLinkModel$$2;
		// A key already present is a back-reference to an instance read earlier from this same
		// parcel.
		if (identityMap$$1.containsKey(identity$$0)) {
			if (identityMap$$1.isReserved(identity$$0)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			kakaoGroupLinkModel$$2 = (com.kakao.group.model.KakaoGroupLinkModel) identityMap$$1.get(identity$$0);
		} else {
			// A new instance is stored under the next reserved key, not under identity$$0, so keys
			// line up only if reads visit objects in the same order writes did.
			int reservation$$0 = identityMap$$1.reserve();
			kakaoGroupLinkModel$$2 = new com.kakao.group.model.KakaoGroupLinkModel();
			// The empty instance is registered before its fields are read, so nested data that
			// points back to it resolves to this object.
			identityMap$$1.put(reservation$$0, kakaoGroupLinkModel$$2);
			kakaoGroupLinkModel$$2.post = parcel$$1.readString();
			kakaoGroupLinkModel$$2.appname = parcel$$1.readString();
			kakaoGroupLinkModel$$2.appid = parcel$$1.readString();
			kakaoGroupLinkModel$$2.appver = parcel$$1.readString();
			kakaoGroupLinkModel$$2.apiver = parcel$$1.readString();
			kakaoGroupLinkModel$$2.isScrapOnly = parcel$$1.readInt() == 1;
			kakaoGroupLinkModel$$2.urlinfo = com.kakao.group.model.KakaoGroupLinkModel$UrlinfoModel$$Parcelable.read(parcel$$1, identityMap$$1);
		}
		return kakaoGroupLinkModel$$2;
	}

	public static final class ParcelableCreator implements Parcelable.Creator<KakaoGroupLinkModel$$Parcelable> {
		@Override
		public final KakaoGroupLinkModel$$Parcelable createFromParcel(Parcel parcel) {
			// Top-level entry point: it uses a fresh collection per parcel, matching the one
			// writeToParcel starts.
			return new KakaoGroupLinkModel$$Parcelable(KakaoGroupLinkModel$$Parcelable.read(parcel, new IdentityCollection()));
		}

		@Override
		public final KakaoGroupLinkModel$$Parcelable[] newArray(int size) {
			return new KakaoGroupLinkModel$$Parcelable[size];
		}
	}
}
