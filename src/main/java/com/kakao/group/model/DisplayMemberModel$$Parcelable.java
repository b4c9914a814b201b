/*
 * Flattens a DisplayMemberModel into a Parcel and rebuilds it, keyed through Parceler's
 * IdentityCollection so a member object written twice in one pass is restored as one instance. The
 * four fields go out as name, id, type, profileImageUrl and must be read back in that exact order.
 * A Parcel carries no field labels, so any mismatch would shift every later value.
 */
package com.kakao.group.model;

public class DisplayMemberModel$$Parcelable
    implements android.os.Parcelable, org.parceler.ParcelWrapper<com.kakao.group.model.DisplayMemberModel>
{

  private com.kakao.group.model.DisplayMemberModel displayMemberModel;

  public DisplayMemberModel$$Parcelable(com.kakao.group.model.DisplayMemberModel paramDisplayMemberModel)
  {
    displayMemberModel = paramDisplayMemberModel;
  }

  @Override
  public int describeContents()
  {
    // Returns 0 because none of the written values is a file descriptor.
    return 0;
  }

  @Override
  public com.kakao.group.model.DisplayMemberModel getParcel()
  {
    return displayMemberModel;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags)
  {
    write(displayMemberModel, parcel, flags, new org.parceler.IdentityCollection());
  }

  public static void write(com.kakao.group.model.DisplayMemberModel displayMemberModel, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection context)
  {
    int identity = context.getKey(displayMemberModel);
    // -1 from getKey means the object is unseen; any other value is the key it was given when
    // first written.
    if (identity != -1)  {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(context.put(displayMemberModel));
        parcel.writeString(displayMemberModel.name);
        // id is an int and uses writeInt, so changing its type needs matching changes here and in
        // read.
        parcel.writeInt(displayMemberModel.id);
        parcel.writeString(displayMemberModel.type);
        parcel.writeString(displayMemberModel.profileImageUrl);
    }
  }

  public static com.kakao.group.model.DisplayMemberModel read(android.os.Parcel parcel, org.parceler.IdentityCollection context)
  {
    int identity = parcel.readInt();
    if (context.containsKey(identity))  {
      // A key that is reserved but not yet filled means the object is still being built higher up
      // the call stack. The reader treats this as a loop and throws ParcelerRuntimeException.
      if (context.isReserved(identity))  {
        throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.kakao.group.model.DisplayMemberModel) context.get(identity);
    } else {
      int assignedId = context.reserve();

      com.kakao.group.model.DisplayMemberModel displayMemberModel = new com.kakao.group.model.DisplayMemberModel();
      context.put(assignedId, displayMemberModel);

      displayMemberModel.name = parcel.readString();
      displayMemberModel.id = parcel.readInt();
      displayMemberModel.type = parcel.readString();
      displayMemberModel.profileImageUrl = parcel.readString();
      return displayMemberModel;
    }
  }

  public static final ParcelableCreator CREATOR = new ParcelableCreator();

  public static final class ParcelableCreator implements android.os.Parcelable.Creator {

    @Override
    public final Object createFromParcel(android.os.Parcel parcel) {
      // CREATOR returns the wrapper, not the model, and callers unwrap it with getParcel.
      return new com.kakao.group.model.DisplayMemberModel$$Parcelable(com.kakao.group.model.DisplayMemberModel$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
    }

    @Override
    public final Object[] newArray(int size) {
      return new com.kakao.group.model.DisplayMemberModel$$Parcelable[size];
    }

  }
}
