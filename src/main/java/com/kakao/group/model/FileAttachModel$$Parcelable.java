/*
 * Serializes a FileAttachModel to a Parcel and back, including its FileItem.FileRepo enum, under
 * the same identity-key scheme as the other wrappers. FileAttachments$$Parcelable calls the static
 * write and read for each element of its list, passing its own shared IdentityCollection.
 * writeToParcel and CREATOR handle a single attachment with a fresh collection. Both sides use the
 * field order filename, downloadUrl, filerepo, id, filesize, type, fileExt.
 */
package com.kakao.group.model;

public class FileAttachModel$$Parcelable
    implements android.os.Parcelable, org.parceler.ParcelWrapper<com.kakao.group.model.FileAttachModel>
{

  private com.kakao.group.model.FileAttachModel fileAttachModel;

  public FileAttachModel$$Parcelable(com.kakao.group.model.FileAttachModel paramFileAttachModel)
  {
    fileAttachModel = paramFileAttachModel;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public com.kakao.group.model.FileAttachModel getParcel()
  {
    return fileAttachModel;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags)
  {
    write(fileAttachModel, parcel, flags, new org.parceler.IdentityCollection());
  }

  public static void write(com.kakao.group.model.FileAttachModel fileAttachModel, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection context)
  {
    int identity = context.getKey(fileAttachModel);
    // An attachment already written in this pass costs one int, its key, instead of all seven
    // fields.
    if (identity != -1)  {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(context.put(fileAttachModel));
        parcel.writeString(fileAttachModel.filename);
        parcel.writeString(fileAttachModel.downloadUrl);
        com.kakao.group.model.FileItem.FileRepo filerepoEnum = fileAttachModel.filerepo;
        // The enum travels as its constant name, with a null string standing for a null repo, so
        // writer and reader must share the same FileRepo constants.
        parcel.writeString((filerepoEnum == null) ? null : filerepoEnum.name());
        parcel.writeString(fileAttachModel.id);
        // filesize is a long and needs writeLong; a narrower write here would misalign every later
        // field.
        parcel.writeLong(fileAttachModel.filesize);
        parcel.writeString(fileAttachModel.type);
        parcel.writeString(fileAttachModel.fileExt);
    }
  }

  public static com.kakao.group.model.FileAttachModel read(android.os.Parcel parcel, org.parceler.IdentityCollection context)
  {
    int identity = parcel.readInt();
    if (context.containsKey(identity))  {
      if (context.isReserved(identity))  {
        throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.kakao.group.model.FileAttachModel) context.get(identity);
    } else {
      int assignedId = context.reserve();

      com.kakao.group.model.FileAttachModel fileAttachModel = new com.kakao.group.model.FileAttachModel();
      // The instance is registered before its fields are read, the reserve-then-put pattern that
      // lets back-references resolve.
      context.put(assignedId, fileAttachModel);

      fileAttachModel.filename = parcel.readString();
      fileAttachModel.downloadUrl = parcel.readString();
      String enumName = parcel.readString();
      // Enum.valueOf throws IllegalArgumentException for a name that matches no FileRepo constant;
      // a null name restores a null repo.
      fileAttachModel.filerepo = (enumName == null) ? null : Enum.valueOf(com.kakao.group.model.FileItem.FileRepo.class, enumName);
      fileAttachModel.id = parcel.readString();
      fileAttachModel.filesize = parcel.readLong();
      fileAttachModel.type = parcel.readString();
      fileAttachModel.fileExt = parcel.readString();
      return fileAttachModel;
    }
  }

  public static final ParcelableCreator CREATOR = new ParcelableCreator();

  public static final class ParcelableCreator implements android.os.Parcelable.Creator {

    @Override
    public final Object createFromParcel(android.os.Parcel parcel) {
      return new com.kakao.group.model.FileAttachModel$$Parcelable(com.kakao.group.model.FileAttachModel$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
    }

    @Override
    public final Object[] newArray(int size) {
      return new com.kakao.group.model.FileAttachModel$$Parcelable[size];
    }

  }
}
