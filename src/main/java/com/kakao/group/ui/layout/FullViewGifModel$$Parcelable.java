/*
 * Flattens a FullViewGifModel into an Android Parcel and rebuilds it from one. The wrapper holds
 * one model; writeToParcel and CREATOR.createFromParcel each start a fresh IdentityCollection and
 * hand off to the static write and read methods. Those two must agree on field order: identity
 * key, image URL, local-path flag as an int, then model id. The identity map lets an instance that
 * was already written be stored as its key alone, and lets read return the instance already built
 * for that key.
 */
package com.kakao.group.ui.layout;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FullViewGifModel$$Parcelable
        implements Parcelable, ParcelWrapper<FullViewGifModel> {

  private FullViewGifModel fullViewGifModel;

  public FullViewGifModel$$Parcelable(FullViewGifModel model) {
      this.fullViewGifModel = model;
  }

  @Override
  public FullViewGifModel getParcel() {
      return fullViewGifModel;
  }

  /**
   * Android finds this static CREATOR by reflection to rebuild the wrapper. It always reads with a
   * new identity map, so keys are only meaningful within one parcel.
   */
  public static final Creator CREATOR = new Creator() {


      @Override
      public FullViewGifModel$$Parcelable[] newArray(int size) {
          return new FullViewGifModel$$Parcelable[size];
      }

      @Override
      public FullViewGifModel$$Parcelable createFromParcel(android.os.Parcel parcel) {
          return new FullViewGifModel$$Parcelable(read(parcel, new IdentityCollection()));
      }
  };

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags) {
      write(fullViewGifModel, parcel, flags, new IdentityCollection());
  }

  @Override
  public int describeContents() {
      return 0;
  }


  public static void write(FullViewGifModel model, android.os.Parcel parcel, int flags, IdentityCollection identityMap) {
      // getKey returns -1 for a model not yet seen in this identity map.
      int identity = identityMap.getKey(model);
      if (identity != -1) {
          // A back-reference writes only the key and no fields, so read returns the instance it
          // already rebuilt.
          parcel.writeInt(identity);
      } else {
          // The new key is written before the fields because read consumes the key first to decide
          // between a back-reference and a full object.
          parcel.writeInt(identityMap.put(model));
          parcel.writeString(model.originalImageUrl);
          parcel.writeInt(model.isLocalPath ? 1 : 0);
          parcel.writeString(model.modelId);
      }
  }

  public static FullViewGifModel read(Parcel parcel, IdentityCollection identityMap) {
      int identity = parcel.readInt();
      if (identityMap.containsKey(identity)) {
          // A reserved key belongs to an instance whose construction has not finished. Meeting
          // that key again means a reference loop, so reading stops with an exception.
          if (!identityMap.isReserved(identity)) {
              return (FullViewGifModel) identityMap.get(identity);
          }
          throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      FullViewGifModel model;
      // The slot is claimed and filled before any field is read. A later occurrence of the same
      // key in this parcel therefore resolves to this instance.
      int reservation = identityMap.reserve();
      model = new FullViewGifModel();
      identityMap.put(reservation, model);
      model.originalImageUrl = parcel.readString();
      int localPathValue = parcel.readInt();
      // Any int other than 1 reads as false; write only ever emits 0 or 1.
      model.isLocalPath = localPathValue == 1 ? true : false;
      model.modelId = parcel.readString();
      return model;
  }
}
