/*
 * Parcels a FileAttachments, whose fields are final and so cannot be set after construction. write
 * sends the file list through FileAttachModel$$Parcelable, then the total size and the flag. read
 * collects all three values first and only then calls the three-argument constructor. Both sides
 * share one IdentityCollection per pass, so a FileAttachModel that appears twice in the list is
 * written once and restored as one instance.
 */
package com.kakao.group.model;

public class FileAttachments$$Parcelable
    implements android.os.Parcelable, org.parceler.ParcelWrapper<com.kakao.group.model.FileAttachments>
{

  private com.kakao.group.model.FileAttachments attachments;

  public FileAttachments$$Parcelable(com.kakao.group.model.FileAttachments paramFileAttachments)
  {
    attachments = paramFileAttachments;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public com.kakao.group.model.FileAttachments getParcel()
  {
    return attachments;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags)
  {
    write(attachments, parcel, flags, new org.parceler.IdentityCollection());
  }

  public static void write(com.kakao.group.model.FileAttachments fileAttachments, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection context)
  {
    int identity = context.getKey(fileAttachments);
    if (identity != -1)  {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(context.put(fileAttachments));
      // -1 encodes a null list and 0 an empty one. Three files give 3, then each file's key and
      // fields.
      if (fileAttachments.files == null) {
            parcel.writeInt(-1);
          } else {
            parcel.writeInt(fileAttachments.files.size());
            for (com.kakao.group.model.FileAttachModel fileAttachModel : fileAttachments.files) {
                com.kakao.group.model.FileAttachModel$$Parcelable.write(fileAttachModel, parcel, flags, context);
            }
          }
        parcel.writeLong(fileAttachments.totalFileSize);
        // The boolean travels as an int, 1 for true and 0 for false.
        parcel.writeInt(fileAttachments.hasNonExpiredFile ? 1 : 0);
    }
  }

  public static com.kakao.group.model.FileAttachments read(android.os.Parcel parcel, org.parceler.IdentityCollection context)
  {
    int identity = parcel.readInt();
    if (context.containsKey(identity))  {
      if (context.isReserved(identity))  {
        throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.kakao.group.model.FileAttachments) context.get(identity);
    } else {
      // The key stays only reserved while the children are read, because the object cannot exist
      // until its constructor runs. A child pointing back to this instance during that window
      // would raise the loop exception.
      int assignedId = context.reserve();

      com.kakao.group.model.FileAttachments fileAttachments;

      int size = parcel.readInt();
      java.util.ArrayList<com.kakao.group.model.FileAttachModel> fileAttachmentList = null;
      if (size >= 0) {
        fileAttachmentList = new java.util.ArrayList<com.kakao.group.model.FileAttachModel>(size);
        for (int i = 0; i < size; i++) {
          fileAttachmentList.add(com.kakao.group.model.FileAttachModel$$Parcelable.read(parcel, context));
        }
      }
      // Java evaluates arguments left to right, so readLong takes the total size before readInt
      // takes the flag, matching the write order.
      fileAttachments = new com.kakao.group.model.FileAttachments(fileAttachmentList, parcel.readLong(), parcel.readInt()==1);
      // Registered only after construction, unlike the readers that set fields on a bare instance.
      context.put(assignedId, fileAttachments);
      return fileAttachments;
    }
  }

  public static final ParcelableCreator CREATOR = new ParcelableCreator();

  public static final class ParcelableCreator implements android.os.Parcelable.Creator {

    @Override
    public final Object createFromParcel(android.os.Parcel parcel) {
      return new com.kakao.group.model.FileAttachments$$Parcelable(com.kakao.group.model.FileAttachments$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
    }

    @Override
    public final Object[] newArray(int size) {
      return new com.kakao.group.model.FileAttachments$$Parcelable[size];
    }

  }
}
