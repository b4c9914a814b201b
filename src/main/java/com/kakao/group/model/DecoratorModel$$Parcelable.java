/*
 * Moves a DecoratorModel through a Parcel as three strings (text, id, type) preceded by an
 * identity key. It works on its own through writeToParcel and CREATOR. CommentModel$$Parcelable
 * also calls it, passing in its shared IdentityCollection, so a decorator repeated within one
 * comment is written once.
 */
package com.kakao.group.model;

public class DecoratorModel$$Parcelable
    implements android.os.Parcelable, org.parceler.ParcelWrapper<com.kakao.group.model.DecoratorModel>
{

  private com.kakao.group.model.DecoratorModel decoratorModel;

  public DecoratorModel$$Parcelable(com.kakao.group.model.DecoratorModel paramDecoratorModel)
  {
    decoratorModel = paramDecoratorModel;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public com.kakao.group.model.DecoratorModel getParcel()
  {
    return decoratorModel;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags)
  {
    write(decoratorModel, parcel, flags, new org.parceler.IdentityCollection());
  }

  public static void write(com.kakao.group.model.DecoratorModel decoratorModel, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection context)
  {
    // A decorator already written in this pass is emitted as its key alone and read back as the
    // same instance.
    int identity = context.getKey(decoratorModel);
    if (identity != -1)  {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(context.put(decoratorModel));
        // writeString accepts null, so any of these three fields may be null and reads back as
        // null.
        parcel.writeString(decoratorModel.text);
        parcel.writeString(decoratorModel.id);
        parcel.writeString(decoratorModel.type);
    }
  }

  public static com.kakao.group.model.DecoratorModel read(android.os.Parcel parcel, org.parceler.IdentityCollection context)
  {
    int identity = parcel.readInt();
    if (context.containsKey(identity))  {
      if (context.isReserved(identity))  {
        throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.kakao.group.model.DecoratorModel) context.get(identity);
    } else {
      // The key is reserved and then filled at once, since this class holds no nested objects that
      // could refer back while it is being read.
      int assignedId = context.reserve();

      com.kakao.group.model.DecoratorModel decoratorModel = new com.kakao.group.model.DecoratorModel();
      context.put(assignedId, decoratorModel);

      // Reads in the write order of text, id, type; reordering either side swaps the values.
      decoratorModel.text = parcel.readString();
      decoratorModel.id = parcel.readString();
      decoratorModel.type = parcel.readString();
      return decoratorModel;
    }
  }

  public static final ParcelableCreator CREATOR = new ParcelableCreator();

  public static final class ParcelableCreator implements android.os.Parcelable.Creator {

    @Override
    public final Object createFromParcel(android.os.Parcel parcel) {
      // Each top-level read starts a new collection, so keys from one parcel never resolve against
      // another.
      return new com.kakao.group.model.DecoratorModel$$Parcelable(com.kakao.group.model.DecoratorModel$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
    }

    @Override
    public final Object[] newArray(int size) {
      return new com.kakao.group.model.DecoratorModel$$Parcelable[size];
    }

  }
}
