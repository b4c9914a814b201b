/*
 * Flattens a FullViewImgVideoModel into an Android Parcel and rebuilds it from one. writeToParcel
 * and CREATOR.createFromParcel each begin with a new IdentityCollection and delegate to the static
 * write and read methods. The parcel layout is an identity key followed by seven fields: image
 * URL, download URL, local flag, stream URL, model id, video identifier and video flag. Both
 * methods must follow this order exactly, or every later value is read into the wrong field. A
 * model repeated within one parcel is written once; later occurrences carry only its key.
 */
package com.kakao.group.ui.layout;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FullViewImgVideoModel$$Parcelable
      implements Parcelable, ParcelWrapper<FullViewImgVideoModel> {

  /**
   * The wrapped model; getParcel returns it and writeToParcel serializes it.
   */
  private FullViewImgVideoModel fullViewImgVideoModel;

  public FullViewImgVideoModel$$Parcelable(FullViewImgVideoModel model) {
      fullViewImgVideoModel = model;
  }

  @Override
  public FullViewImgVideoModel getParcel() {
      return fullViewImgVideoModel;
  }

  public static final Creator CREATOR = new Creator() {
      @Override
      public FullViewImgVideoModel$$Parcelable[] newArray(int size) {
          return new FullViewImgVideoModel$$Parcelable[size];
      }

      @Override
      public FullViewImgVideoModel$$Parcelable createFromParcel(Parcel parcel) {
          return new FullViewImgVideoModel$$Parcelable(read(parcel, new IdentityCollection()));
      }
  };

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
      write(fullViewImgVideoModel, parcel, flags, new IdentityCollection());
  }

  @Override
  public int describeContents() {
      return 0;
  }

  public static void write(FullViewImgVideoModel model, Parcel parcel, int flags, IdentityCollection identityMap) {
      int identity = identityMap.getKey(model);
      // A -1 key means the model has not been written yet. Any other key marks a repeat, which is
      // recorded as the key alone.
      if (identity != -1) {
          parcel.writeInt(identity);
          return;
      }
      // put assigns the key before the fields are written, matching read, which takes the key
      // first.
      int newIdentity = identityMap.put(model);
      parcel.writeInt(newIdentity);
      // Strings and booleans alternate in this order. The two booleans travel as 0 or 1 ints, and
      // read restores them by testing for 1.
      parcel.writeString(model.originalImageUrl);
      parcel.writeString(model.videoDownloadUrl);
      parcel.writeInt(model.isLocalPath ? 1 : 0);
      parcel.writeString(model.videoStreamUrl);
      parcel.writeString(model.modelId);
      parcel.writeString(model.videoIdentifier);
      parcel.writeInt(model.isVideo ? 1 : 0);
  }

  public static FullViewImgVideoModel read(Parcel parcel, IdentityCollection identityMap) {
      FullViewImgVideoModel model;
      int identity = parcel.readInt();
      if (identityMap.containsKey(identity)) {
          // A key that is present but still reserved points at an instance still under
          // construction. Returning it would expose a half-built object, so reading stops with an
          // exception.
          if (identityMap.isReserved(identity)) {
              throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
          }

          return (FullViewImgVideoModel) identityMap.get(identity);
      }

      // The key is reserved and the new instance stored under it before any fields are read. Later
      // back-references to this key then resolve to this same object.
      int reservation = identityMap.reserve();
      model = new FullViewImgVideoModel();
      identityMap.put(reservation, model);
      model.originalImageUrl = parcel.readString();
      model.videoDownloadUrl = parcel.readString();
      int localPathValue = parcel.readInt();
      model.isLocalPath = localPathValue == 1 ? true : false;
      model.videoStreamUrl = parcel.readString();
      model.modelId = parcel.readString();
      model.videoIdentifier = parcel.readString();
      int videoValue = parcel.readInt();
      model.isVideo = videoValue == 1 ? true : false;

      return model;
  }
}
