/*
 * Flattens a KakaoTalkChatRoomModel into an Android Parcel and rebuilds it. writeToParcel and
 * CREATOR each start a fresh IdentityCollection. The static write and read carry it through every
 * TalkUserModel in displayMembers, so one user object listed twice is written once and comes back
 * as a single shared instance. read must consume values in write's order: identity key, two
 * strings, memberCount, two strings, id as a long, iconUrl, then the member list.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class KakaoTalkChatRoomModel$$Parcelable implements Parcelable, ParcelWrapper<com.kakao.group.model.KakaoTalkChatRoomModel> {
	/**
	 * Android finds this static field by the name CREATOR when it rebuilds the wrapper.
	 */
	public static final ParcelableCreator CREATOR = new ParcelableCreator();
	private com.kakao.group.model.KakaoTalkChatRoomModel kakaoTalkChatRoomModel$$0;

	public KakaoTalkChatRoomModel$$Parcelable(com.kakao.group.model.KakaoTalkChatRoomModel kakaoTalkChatRoomModel$$3) {
		kakaoTalkChatRoomModel$$0 = kakaoTalkChatRoomModel$$3;
	}

	@Override
	public void writeToParcel(Parcel parcel$$4, int flags$$3) {
		write(kakaoTalkChatRoomModel$$0, parcel$$4, flags$$3, new IdentityCollection());
	}

	public static void write(com.kakao.group.model.KakaoTalkChatRoomModel kakaoTalkChatRoomModel$$5, Parcel parcel$$4, int flags$$3, IdentityCollection identityMap$$3) {
		// -1 means this room has not yet been written through identityMap$$3.
		int identity$$6 = identityMap$$3.getKey(kakaoTalkChatRoomModel$$5);

		if (identity$$6 != -1) {
			parcel$$4.writeInt(identity$$6);
		} else {
			// put returns the new key, which goes ahead of the fields so read can register the
			// instance under it.
			parcel$$4.writeInt(identityMap$$3.put(kakaoTalkChatRoomModel$$5));
			parcel$$4.writeString(kakaoTalkChatRoomModel$$5.iconThumbnailUrl);
			parcel$$4.writeString(kakaoTalkChatRoomModel$$5.imageUrl);
			parcel$$4.writeInt(kakaoTalkChatRoomModel$$5.memberCount);
			parcel$$4.writeString(kakaoTalkChatRoomModel$$5.name);
			parcel$$4.writeString(kakaoTalkChatRoomModel$$5.lastMessage);
			// id is a long and must come back through readLong; mixing int and long calls would
			// shift every later field.
			parcel$$4.writeLong(kakaoTalkChatRoomModel$$5.id);
			parcel$$4.writeString(kakaoTalkChatRoomModel$$5.iconUrl);
			// A null list is written as -1, while an empty list writes 0, so read can restore each
			// one as it was.
			if (kakaoTalkChatRoomModel$$5.displayMembers == null) {
				parcel$$4.writeInt(-1);
			} else {
				// Writes the count, then each member through its own wrapper; a member already
				// written earlier in this parcel takes only its key.
				parcel$$4.writeInt(kakaoTalkChatRoomModel$$5.displayMembers.size());
				java.util.Iterator<com.kakao.group.model.TalkUserModel> iterator$$6 = kakaoTalkChatRoomModel$$5.displayMembers.iterator();
				while (iterator$$6.hasNext()) {
					com.kakao.group.model.TalkUserModel com$kakao$group$model$TalkUserModel$$1 = iterator$$6.next();
					com.kakao.group.model.TalkUserModel$$Parcelable.write(com$kakao$group$model$TalkUserModel$$1, parcel$$4, flags$$3, identityMap$$3);
				}
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public com.kakao.group.model.KakaoTalkChatRoomModel getParcel() {
		return kakaoTalkChatRoomModel$$0;
	}

	public static com.kakao.group.model.KakaoTalkChatRoomModel read(Parcel parcel$$1, IdentityCollection identityMap$$1) {
		int identity$$0 = parcel$$1.readInt();
		com.kakao.group.model.KakaoTalkChatRoomModel kakaoTalkChatRoomModel$$2;
		// A known key is a back-reference to a room read earlier from this parcel.
		if (identityMap$$1.containsKey(identity$$0)) {
			if (identityMap$$1.isReserved(identity$$0)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			kakaoTalkChatRoomModel$$2 = (com.kakao.group.model.KakaoTalkChatRoomModel) identityMap$$1.get(identity$$0);
		} else {
			// The instance is stored under the next reserved key, so reads must visit objects in
			// the same order writes did.
			int reservation$$0 = identityMap$$1.reserve();
			kakaoTalkChatRoomModel$$2 = new com.kakao.group.model.KakaoTalkChatRoomModel();
			// The room is registered before its fields and members are read, because the members
			// share identityMap$$1 and may point back to it.
			identityMap$$1.put(reservation$$0, kakaoTalkChatRoomModel$$2);
			kakaoTalkChatRoomModel$$2.iconThumbnailUrl = parcel$$1.readString();
			kakaoTalkChatRoomModel$$2.imageUrl = parcel$$1.readString();
			kakaoTalkChatRoomModel$$2.memberCount = parcel$$1.readInt();
			kakaoTalkChatRoomModel$$2.name = parcel$$1.readString();
			kakaoTalkChatRoomModel$$2.lastMessage = parcel$$1.readString();
			kakaoTalkChatRoomModel$$2.id = parcel$$1.readLong();
			kakaoTalkChatRoomModel$$2.iconUrl = parcel$$1.readString();
			// A negative count restores null. A count of 2 reads two TalkUserModel entries, and
			// each may be a back-reference to an earlier one.
			int int$$5 = parcel$$1.readInt();
			ArrayList<com.kakao.group.model.TalkUserModel> list$$4;
			if (int$$5 < 0) {
				list$$4 = null;
			} else {
				list$$4 = new ArrayList<com.kakao.group.model.TalkUserModel>(int$$5);
				for (int int$$6 = 0; int$$6 < int$$5; int$$6++) {
					// Shares identityMap$$1 so repeated members come back as one instance.
					list$$4.add(com.kakao.group.model.TalkUserModel$$Parcelable.read(parcel$$1, identityMap$$1));
				}
			}
			kakaoTalkChatRoomModel$$2.displayMembers = list$$4;
		}
		return kakaoTalkChatRoomModel$$2;
	}

	public static final class ParcelableCreator implements Parcelable.Creator<KakaoTalkChatRoomModel$$Parcelable> {
		@Override
		public final KakaoTalkChatRoomModel$$Parcelable createFromParcel(Parcel parcel) {
			// A fresh collection per top-level read matches the one writeToParcel starts.
			return new KakaoTalkChatRoomModel$$Parcelable(KakaoTalkChatRoomModel$$Parcelable.read(parcel, new IdentityCollection()));
		}

		@Override
		public final KakaoTalkChatRoomModel$$Parcelable[] newArray(int size) {
			return new KakaoTalkChatRoomModel$$Parcelable[size];
		}
	}
}
