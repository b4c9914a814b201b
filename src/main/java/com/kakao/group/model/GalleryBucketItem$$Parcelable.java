/*
 * Writes a GalleryBucketItem to a Parcel and restores it, as an identity key followed by
 * selectionCount, name, thumbnailId, id and itemCount in that fixed order. Only these five fields
 * move. The cached itemCountString is transient and starts null again after reading, so it is
 * rebuilt from itemCount on first use. writeToParcel and CREATOR each open a fresh
 * IdentityCollection, and a bucket seen twice in one pass comes back as one object.
 */
package com.kakao.group.model;

public class GalleryBucketItem$$Parcelable
    implements android.os.Parcelable, org.parceler.ParcelWrapper<com.kakao.group.model.GalleryBucketItem>
{

  private com.kakao.group.model.GalleryBucketItem galleryBucketItem;

  public GalleryBucketItem$$Parcelable(com.kakao.group.model.GalleryBucketItem paramGalleryBucketItem)
  {
    galleryBucketItem = paramGalleryBucketItem;
  }

  @Override
  public int describeContents()
  {
    // Nothing written here is a file descriptor, so no content bits are set.
    return 0;
  }

  @Override
  public com.kakao.group.model.GalleryBucketItem getParcel()
  {
    return galleryBucketItem;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags)
  {
    write(galleryBucketItem, parcel, flags, new org.parceler.IdentityCollection());
  }

  public static void write(com.kakao.group.model.GalleryBucketItem galleryBucketItem, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection context)
  {
    int identity = context.getKey(galleryBucketItem);
    if (identity != -1)  {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(context.put(galleryBucketItem));
        parcel.writeInt(galleryBucketItem.selectionCount);
        parcel.writeString(galleryBucketItem.name);
        // thumbnailId and id are longs; writing them as ints would misalign itemCount and every
        // field after it.
        parcel.writeLong(galleryBucketItem.thumbnailId);
        parcel.writeLong(galleryBucketItem.id);
        parcel.writeInt(galleryBucketItem.itemCount);
    }
  }

  public static com.kakao.group.model.GalleryBucketItem read(android.os.Parcel parcel, org.parceler.IdentityCollection context)
  {
    int identity = parcel.readInt();
    if (context.containsKey(identity))  {
      // A key that is reserved but not yet filled is reported as an instance loop through
      // ParcelerRuntimeException.
      if (context.isReserved(identity))  {
        throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.kakao.group.model.GalleryBucketItem) context.get(identity);
    } else {
      int assignedId = context.reserve();

      com.kakao.group.model.GalleryBucketItem galleryBucketItem = new com.kakao.group.model.GalleryBucketItem();
      context.put(assignedId, galleryBucketItem);

      galleryBucketItem.selectionCount = parcel.readInt();
      galleryBucketItem.name = parcel.readString();
      galleryBucketItem.thumbnailId = parcel.readLong();
      // Each read must mirror the type of its write, in the sequence int, string, long, long, int.
      galleryBucketItem.id = parcel.readLong();
      galleryBucketItem.itemCount = parcel.readInt();
      return galleryBucketItem;
    }
  }

  public static final ParcelableCreator CREATOR = new ParcelableCreator();

  public static final class ParcelableCreator implements android.os.Parcelable.Creator {

    @Override
    public final Object createFromParcel(android.os.Parcel parcel) {
      return new com.kakao.group.model.GalleryBucketItem$$Parcelable(com.kakao.group.model.GalleryBucketItem$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
    }

    @Override
    public final Object[] newArray(int size) {
      return new com.kakao.group.model.GalleryBucketItem$$Parcelable[size];
    }

  }
}
