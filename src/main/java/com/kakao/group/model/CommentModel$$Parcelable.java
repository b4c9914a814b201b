/*
 * Wraps a CommentModel so Android can carry it in a Parcel, writing and reading its fields through
 * Parceler's IdentityCollection. writeToParcel and CREATOR each start a fresh collection. The
 * static write and read then hand that same collection down to DecoratorModel$$Parcelable, so
 * every object met in one pass gets a single integer key. write and read must touch the fields in
 * exactly the same order, because the Parcel holds bare values with no field names.
 */
package com.kakao.group.model;

public class CommentModel$$Parcelable
    implements android.os.Parcelable, org.parceler.ParcelWrapper<com.kakao.group.model.CommentModel>
{

  private com.kakao.group.model.CommentModel commentModel;

  public CommentModel$$Parcelable(com.kakao.group.model.CommentModel paramCommentModel)
  {
    commentModel = paramCommentModel;
  }

  @Override
  public int describeContents()
  {
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }

  @Override
  public com.kakao.group.model.CommentModel getParcel()
  {
    return commentModel;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags)
  {
    write(commentModel, parcel, flags, new org.parceler.IdentityCollection());
  }

  public static void write(com.kakao.group.model.CommentModel commentModel, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection context)
  {
    // getKey returns -1 for an object not yet written in this pass. An object seen again is
    // written as just its key, so shared references come back as one instance.
    int identity = context.getKey(commentModel);
    if (identity != -1)  {
      parcel.writeInt(identity);
    } else {
      // The key goes ahead of the fields so read can tell a new object from a back-reference.
      parcel.writeInt(context.put(commentModel));
        parcel.writeString(commentModel.createdAt);
        parcel.writeString(commentModel.mediumUrl);
        // A length of -1 marks a null list and 0 an empty one, so read restores null and empty
        // distinctly. For two decorators the stream holds 2, then each decorator's key and fields.
        if (commentModel.decorators == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(commentModel.decorators.size());
            for (com.kakao.group.model.DecoratorModel decoratorModel : commentModel.decorators) {
                com.kakao.group.model.DecoratorModel$$Parcelable.write(decoratorModel, parcel, flags, context);
            }
        }
        parcel.writeString(commentModel.largeUrl);
        parcel.writeInt(commentModel.permission);
        parcel.writeLong(commentModel.id);
        // writer goes through the Parcel's own Parcelable support rather than this identity
        // context.
        parcel.writeParcelable(commentModel.writer, flags);
        parcel.writeString(commentModel.originalUrl);
    }
  }

  public static com.kakao.group.model.CommentModel read(android.os.Parcel parcel, org.parceler.IdentityCollection context)
  {
    int identity = parcel.readInt();
    // A known key returns the instance already built in this pass. A key that is only reserved
    // means that object is still being built, so read throws instead of returning a half-made
    // value.
    if (context.containsKey(identity))  {
      if (context.isReserved(identity))  {
        throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.kakao.group.model.CommentModel) context.get(identity);
    } else {
      // The instance is created and registered before its fields are read, so a nested
      // back-reference to this comment resolves to the same object.
      int assignedId = context.reserve();

      com.kakao.group.model.CommentModel commentModel = new com.kakao.group.model.CommentModel();
      context.put(assignedId, commentModel);

      commentModel.createdAt = parcel.readString();
      commentModel.mediumUrl = parcel.readString();
      int size = parcel.readInt();
      java.util.ArrayList<com.kakao.group.model.DecoratorModel> decoratorModelList = null;
        if (size >= 0) {
            decoratorModelList = new java.util.ArrayList<com.kakao.group.model.DecoratorModel>(size);
            for (int i = 0; i < size; i++) {
                decoratorModelList.add(com.kakao.group.model.DecoratorModel$$Parcelable.read(parcel, context));
            }
        }
      commentModel.decorators = decoratorModelList;
      commentModel.largeUrl = parcel.readString();
      commentModel.permission = parcel.readInt();
      commentModel.id = parcel.readLong();
      commentModel.writer = parcel.readParcelable(com.kakao.group.model.CommentModel$$Parcelable.class.getClassLoader());
      commentModel.originalUrl = parcel.readString();
      return commentModel;
    }
  }

  public static final ParcelableCreator CREATOR = new ParcelableCreator();

  public static final class ParcelableCreator implements android.os.Parcelable.Creator {

    @Override
    public final Object createFromParcel(android.os.Parcel parcel) {
      return new com.kakao.group.model.CommentModel$$Parcelable(com.kakao.group.model.CommentModel$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
    }

    @Override
    public final Object[] newArray(int size) {
      return new com.kakao.group.model.CommentModel$$Parcelable[size];
    }

  }
}
