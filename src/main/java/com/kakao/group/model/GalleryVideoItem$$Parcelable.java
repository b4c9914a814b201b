/*
 * Writes a GalleryVideoItem into an Android Parcel and reads it back, so a video item can be
 * passed as a Parcelable. Each top-level write or read opens a new IdentityCollection and passes
 * it through the static write and read and into the ImageEditInfo and MediaModel helpers. Every
 * object is then written in full only once, and repeats become its integer key. The reader follows
 * the writer's field order value by value, so both must change together.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class GalleryVideoItem$$Parcelable implements Parcelable, ParcelWrapper<GalleryVideoItem> {

    /**
     * Public static CREATOR field that Android looks up to rebuild the wrapper.
     */
    public static final Creator CREATOR = new Creator();

    private GalleryVideoItem galleryVideoItem$$0;

    public GalleryVideoItem$$Parcelable(GalleryVideoItem galleryVideoItem$$2) {
        galleryVideoItem$$0 = galleryVideoItem$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$2, int flags) {
        write(galleryVideoItem$$0, parcel$$2, flags, new IdentityCollection());
    }

    public static void write(GalleryVideoItem galleryVideoItem$$1, Parcel parcel$$3, int flags,
                             IdentityCollection parcelContext$$1) {
        // A result of -1 means this item has not been written yet in this context.
        int identity$$1 = parcelContext$$1.getKey(galleryVideoItem$$1);
        if (identity$$1 != -1) {
            parcel$$3.writeInt(identity$$1);
        } else {
            // The key returned by put precedes the body, telling read that fields follow.
            parcel$$3.writeInt(parcelContext$$1.put(galleryVideoItem$$1));
            parcel$$3.writeLong(galleryVideoItem$$1.duration);
            parcel$$3.writeString(galleryVideoItem$$1.thumbnailImagePath);
            // The edit info and the remote MediaModel use their own writers with the same context,
            // so an object shared between them is written once.
            ImageEditInfo$$Parcelable.write(galleryVideoItem$$1.editInfo, parcel$$3, flags,
                    parcelContext$$1);
            parcel$$3.writeString(galleryVideoItem$$1.contentPath);
            parcel$$3.writeLong(galleryVideoItem$$1.size);
            parcel$$3.writeLong(galleryVideoItem$$1.contentId);
            parcel$$3.writeLong(galleryVideoItem$$1.dateModified);
            parcel$$3.writeLong(galleryVideoItem$$1.bucketId);
            MediaModel$$Parcelable.write(galleryVideoItem$$1.remoteUrl, parcel$$3, flags,
                    parcelContext$$1);
            parcel$$3.writeString(galleryVideoItem$$1.mimeType);
        }
    }

    @Override
    public int describeContents() {
        // Nothing here carries file descriptors, so 0 is reported.
        return 0;
    }

    @Override
    public GalleryVideoItem getParcel() {
        return galleryVideoItem$$0;
    }

    public static GalleryVideoItem read(Parcel parcel$$5, IdentityCollection parcelContext$$2) {
        GalleryVideoItem galleryVideoItem$$3;
        int identity$$2 = parcel$$5.readInt();
        if (parcelContext$$2.containsKey(identity$$2)) {
            // A reserved key with no finished object signals a reference cycle that read cannot
            // resolve.
            if (parcelContext$$2.isReserved(identity$$2))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            galleryVideoItem$$3 = (GalleryVideoItem) parcelContext$$2.get(identity$$2);
        } else {
            // The placeholder is registered before any field is read, so back-references found
            // while reading nested objects resolve to this item.
            int identity$$4 = parcelContext$$2.reserve();
            galleryVideoItem$$3 = new GalleryVideoItem();
            parcelContext$$2.put(identity$$4, galleryVideoItem$$3);
            // Values come back in write order: duration, thumbnail path, then the fields shared by
            // gallery items.
            galleryVideoItem$$3.duration = parcel$$5.readLong();
            galleryVideoItem$$3.thumbnailImagePath = parcel$$5.readString();
            galleryVideoItem$$3.editInfo = ImageEditInfo$$Parcelable.read(parcel$$5, parcelContext$$2);
            galleryVideoItem$$3.contentPath = parcel$$5.readString();
            galleryVideoItem$$3.size = parcel$$5.readLong();
            galleryVideoItem$$3.contentId = parcel$$5.readLong();
            galleryVideoItem$$3.dateModified = parcel$$5.readLong();
            galleryVideoItem$$3.bucketId = parcel$$5.readLong();
            galleryVideoItem$$3.remoteUrl = MediaModel$$Parcelable.read(parcel$$5, parcelContext$$2);
            galleryVideoItem$$3.mimeType = parcel$$5.readString();
        }
        return galleryVideoItem$$3;
    }

    public static final class Creator implements Parcelable.Creator {

        @Override
        public final Object[] newArray(int size$$1) {
            return new GalleryVideoItem$$Parcelable[size$$1];
        }

        @Override
        public final Object createFromParcel(Parcel parcel$$4) {
            // Each top-level unparcel gets a new context, so keys never carry over between
            // parcels.
            return new GalleryVideoItem$$Parcelable(read(parcel$$4, new IdentityCollection()));
        }
    }
}
