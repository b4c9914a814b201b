/*
 * Flattens a GalleryImageItem into an Android Parcel and rebuilds it, wrapping the item so it can
 * go wherever a Parcelable is accepted. writeToParcel and createFromParcel each start a fresh
 * IdentityCollection and hand it to the static write and read, which pass it on to the nested
 * ImageEditInfo and MediaModel writers and readers. The collection numbers each instance the first
 * time it is seen. A repeat is then written as its number only and read back as the same object.
 * read must consume values in exactly the order write emits them.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class GalleryImageItem$$Parcelable implements Parcelable, ParcelWrapper<GalleryImageItem> {

    /**
     * Android locates the unparcelling factory through this public static field, which must be
     * named CREATOR.
     */
    public static final Creator CREATOR = new Creator();

    private GalleryImageItem galleryImageItem$$0;

    public GalleryImageItem$$Parcelable(GalleryImageItem galleryImageItem$$2) {
        galleryImageItem$$0 = galleryImageItem$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$2, int flags) {
        write(galleryImageItem$$0, parcel$$2, flags, new IdentityCollection());
    }

    public static void write(GalleryImageItem galleryImageItem$$1, Parcel parcel$$3, int flags,
                             IdentityCollection parcelContext$$1) {
        // getKey returns -1 for an instance not yet written in this context; any other value means
        // its full body is already in the parcel.
        int identity$$1 = parcelContext$$1.getKey(galleryImageItem$$1);
        if (identity$$1 != -1) {
            // A repeated instance costs a single int, and read resolves it to the object it built
            // earlier.
            parcel$$3.writeInt(identity$$1);
        } else {
            // put registers the instance and returns its new key, written ahead of the fields so
            // read can tell a first occurrence from a back-reference.
            parcel$$3.writeInt(parcelContext$$1.put(galleryImageItem$$1));
            parcel$$3.writeString(galleryImageItem$$1.resizeImagePath);
            // Booleans travel as ints, 1 for true and 0 for false.
            parcel$$3.writeInt(galleryImageItem$$1.isEventImage ? 1 : 0);
            parcel$$3.writeString(galleryImageItem$$1.resizeMimeType);
            ImageEditInfo$$Parcelable.write(galleryImageItem$$1.editInfo, parcel$$3, flags,
                    parcelContext$$1);
            parcel$$3.writeString(galleryImageItem$$1.contentPath);
            parcel$$3.writeLong(galleryImageItem$$1.size);
            parcel$$3.writeLong(galleryImageItem$$1.contentId);
            parcel$$3.writeLong(galleryImageItem$$1.dateModified);
            parcel$$3.writeLong(galleryImageItem$$1.bucketId);
            MediaModel$$Parcelable.write(galleryImageItem$$1.remoteUrl, parcel$$3, flags,
                    parcelContext$$1);
            parcel$$3.writeString(galleryImageItem$$1.mimeType);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public GalleryImageItem getParcel() {
        return galleryImageItem$$0;
    }

    public static GalleryImageItem read(Parcel parcel$$5, IdentityCollection parcelContext$$2) {
        GalleryImageItem galleryImageItem$$3;
        int identity$$2 = parcel$$5.readInt();
        // A known key means this instance was already read earlier from the same parcel.
        if (parcelContext$$2.containsKey(identity$$2)) {
            // A key that is reserved but not yet filled belongs to an object still being built
            // higher up the stack, so handing it out would expose an incomplete instance.
            if (parcelContext$$2.isReserved(identity$$2))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            galleryImageItem$$3 = (GalleryImageItem) parcelContext$$2.get(identity$$2);
        } else {
            // The empty item is reserved and stored before its fields are read, so a nested reader
            // that meets a back-reference to it receives this same object.
            int identity$$4 = parcelContext$$2.reserve();
            galleryImageItem$$3 = new GalleryImageItem();
            parcelContext$$2.put(identity$$4, galleryImageItem$$3);
            galleryImageItem$$3.resizeImagePath = parcel$$5.readString();
            // Only the exact value 1 becomes true; 0 or any other int reads as false.
            boolean boolean$$1 = parcel$$5.readInt() == 1;
            galleryImageItem$$3.isEventImage = boolean$$1;
            galleryImageItem$$3.resizeMimeType = parcel$$5.readString();
            galleryImageItem$$3.editInfo = ImageEditInfo$$Parcelable.read(parcel$$5, parcelContext$$2);
            galleryImageItem$$3.contentPath = parcel$$5.readString();
            galleryImageItem$$3.size = parcel$$5.readLong();
            galleryImageItem$$3.contentId = parcel$$5.readLong();
            galleryImageItem$$3.dateModified = parcel$$5.readLong();
            galleryImageItem$$3.bucketId = parcel$$5.readLong();
            galleryImageItem$$3.remoteUrl = MediaModel$$Parcelable.read(parcel$$5, parcelContext$$2);
            galleryImageItem$$3.mimeType = parcel$$5.readString();
        }
        return galleryImageItem$$3;
    }

    public static final class Creator implements Parcelable.Creator {

        @Override
        public final Object[] newArray(int size$$1) {
            return new GalleryImageItem$$Parcelable[size$$1];
        }

        @Override
        public final Object createFromParcel(Parcel parcel$$4) {
            return new GalleryImageItem$$Parcelable(read(parcel$$4, new IdentityCollection()));
        }
    }
}
