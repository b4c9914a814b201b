/*
 * Writes a MediaFullViewItem into an Android Parcel and rebuilds it, using Parceler's
 * IdentityCollection to track instances. An object met again in one write is stored as its integer
 * key alone, which lets shared or cyclic references through the nested ActivityModel survive.
 * write and read go through the fields in the same order, so a change to one must be matched in
 * the other.
 */
package com.kakao.group.ui.layout;

import android.os.Parcel;
import android.os.Parcelable;

import com.kakao.group.model.ActivityModel$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MediaFullViewItem$$Parcelable implements Parcelable, ParcelWrapper<com.kakao.group.ui.layout.MediaFullViewItem> {

	public static final ItemCreator CREATOR = new ItemCreator();

	private MediaFullViewItem item$$2;

	public MediaFullViewItem$$Parcelable(com.kakao.group.ui.layout.MediaFullViewItem item$$2) {
		this.item$$2 = item$$2;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		write(item$$2, out, flags, new IdentityCollection());
	}

	public static void write(com.kakao.group.ui.layout.MediaFullViewItem item$$1, Parcel out, int flags, IdentityCollection parcelContext$$1) {
		// A key of -1 means the item has not been written yet; otherwise only its key is written.
		int identity$$1 = parcelContext$$1.getKey(item$$1);
		if (identity$$1 != -1) {
			out.writeInt(identity$$1);
		} else {
			// The new key is written before the fields so read can register the instance before
			// reading them.
			out.writeInt(parcelContext$$1.put(item$$1));
			out.writeString(item$$1.originalImageUrl);
			out.writeString(item$$1.videoDownloadUrl);
			out.writeByte(item$$1.isLocalPath);
			// The same context is passed down, so objects shared with the activity are written
			// only once.
			ActivityModel$$Parcelable.write(item$$1.activity, out, flags, parcelContext$$1);
			out.writeInt(item$$1.mediaPermission);
			out.writeString(item$$1.videoStreamUrl);
			out.writeByte(item$$1.isVideo);
			out.writeString(item$$1.mimeType);
			out.writeLong(item$$1.mediaId);
		}
	}

	@Override public int describeContents() {
		return 0;
	}

	@Override public com.kakao.group.ui.layout.MediaFullViewItem getParcel() {
		return item$$2;
	}

	public static com.kakao.group.ui.layout.MediaFullViewItem read(Parcel parcel$$6, IdentityCollection parcelContext$$3) {
		int identity$$3 = parcel$$6.readInt();
		MediaFullViewItem item$$3;
		if (parcelContext$$3.containsKey(identity$$3)) {
			// A reserved key means construction of that instance has not finished, so the
			// reference cannot be resolved.
			if (parcelContext$$3.isReserved(identity$$3)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			item$$3 = (MediaFullViewItem) parcelContext$$3.get(identity$$3);
		} else {
			// The instance is registered before its fields are read. A back-reference from the
			// nested activity therefore resolves to this partly filled object.
			int i$$5 = parcelContext$$3.reserve();
			item$$3 = new com.kakao.group.ui.layout.MediaFullViewItem();
			parcelContext$$3.put(i$$5, item$$3);
			item$$3.originalImageUrl = parcel$$6.readString();
			item$$3.videoDownloadUrl = parcel$$6.readString();
			item$$3.isLocalPath = parcel$$6.readByte();
			item$$3.activity = ActivityModel$$Parcelable.read(parcel$$6, parcelContext$$3);
			item$$3.mediaPermission = parcel$$6.readInt();
			item$$3.videoStreamUrl = parcel$$6.readString();
			item$$3.isVideo = parcel$$6.readByte();
			item$$3.mimeType = parcel$$6.readString();
			item$$3.mediaId = parcel$$6.readLong();
		}
		return item$$3;
	}

	public static final class ItemCreator implements Parcelable.Creator<MediaFullViewItem$$Parcelable> {
		@Override public final MediaFullViewItem$$Parcelable createFromParcel(Parcel parcel) {
			// Each top-level read starts a fresh IdentityCollection, so keys resolve only within
			// one parcel.
			return new MediaFullViewItem$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override public final MediaFullViewItem$$Parcelable[] newArray(int size) {
			return new MediaFullViewItem$$Parcelable[size];
		}
	}

}
