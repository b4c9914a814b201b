/*
 * Flattens a LocationInfo into an Android Parcel and rebuilds it, using an identity table so that
 * an instance already written in the same pass is stored only as its integer key. writeToParcel
 * and the creator each start a fresh IdentityCollection and hand off to the static write and read
 * methods. Those two must stay in step, because read takes the key and the fields in exactly the
 * order that write emits them.
 */
package com.kakao.group.ui.layout;

import android.os.Parcel;
import android.os.Parcelable;

public class MapSelectLayout$LocationInfo$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<MapSelectLayout.LocationInfo> {
  /**
   * Wrapped instance set by the constructor; getParcel returns this same reference.
   */
  private MapSelectLayout.LocationInfo locationInfo$$0;
  public static final ParcelableCreator CREATOR = new ParcelableCreator();

  public MapSelectLayout$LocationInfo$$Parcelable(MapSelectLayout.LocationInfo locationInfo$$1) {
    locationInfo$$0 = locationInfo$$1;
  }
  
  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(locationInfo$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
  }
  
  /**
   * Emits the identity key first; only a first sighting is followed by the seven fields, in the
   * order curLng, curName, curPhoneNum, curAddress, curLat, personal, useMyLocation.
   */
  public static void write(MapSelectLayout.LocationInfo locationInfo$$2, Parcel parcel$$3, int flags$$0, org.parceler.IdentityCollection parcelContext$$1) {
    int identity$$0 = parcelContext$$1.getKey(locationInfo$$2);
    if (identity$$0 != -1) {
      parcel$$3.writeInt(identity$$0);
    } else {
      parcel$$3.writeInt(parcelContext$$1.put(locationInfo$$2));
      parcel$$3.writeDouble(locationInfo$$2.curLng);
      parcel$$3.writeString(locationInfo$$2.curName);
      parcel$$3.writeString(locationInfo$$2.curPhoneNum);
      parcel$$3.writeString(locationInfo$$2.curAddress);
      parcel$$3.writeDouble(locationInfo$$2.curLat);
      // Booleans travel as ints 1 or 0, and read treats only 1 as true.
      parcel$$3.writeInt(locationInfo$$2.personal ? 1 : 0);
      parcel$$3.writeInt(locationInfo$$2.useMyLocation ? 1 : 0);
    }
  }
  
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public MapSelectLayout.LocationInfo getParcel() {
    return locationInfo$$0;
  }
  
  public static MapSelectLayout.LocationInfo read(Parcel parcel$$5, org.parceler.IdentityCollection parcelContext$$3) {
    int identity$$1 = parcel$$5.readInt();
    // A known key returns the instance already built, while a key that is reserved but not yet
    // filled means the object graph loops back on itself.
    if (parcelContext$$3.containsKey(identity$$1)) {
      if (parcelContext$$3.isReserved(identity$$1)) {
        throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (MapSelectLayout.LocationInfo) parcelContext$$3.get(identity$$1);
    }
    // The key is reserved and the empty instance stored before any field is read, so later
    // references to the same key resolve to this object.
    int identity$$2 = parcelContext$$3.reserve();
    MapSelectLayout.LocationInfo locationInfo$$3 = new MapSelectLayout.LocationInfo();
    parcelContext$$3.put(identity$$2, locationInfo$$3);
    locationInfo$$3.curLng = parcel$$5.readDouble();
    locationInfo$$3.curName = parcel$$5.readString();
    locationInfo$$3.curPhoneNum = parcel$$5.readString();
    locationInfo$$3.curAddress = parcel$$5.readString();
    locationInfo$$3.curLat = parcel$$5.readDouble();
    locationInfo$$3.personal = parcel$$5.readInt() == 1;
    locationInfo$$3.useMyLocation = parcel$$5.readInt() == 1;
    return locationInfo$$3;
  }
  
  public static final class ParcelableCreator implements Creator<MapSelectLayout$LocationInfo$$Parcelable> {

	@Override
	public MapSelectLayout$LocationInfo$$Parcelable createFromParcel(Parcel parcel$$4) {
	  // Each top-level unparcel gets a new identity table, so keys never carry over between
	  // separate parcels.
	  return new MapSelectLayout$LocationInfo$$Parcelable(read(parcel$$4, new org.parceler.IdentityCollection()));
	}
  
	@Override
	public MapSelectLayout$LocationInfo$$Parcelable[] newArray(int size) {
	  return new MapSelectLayout$LocationInfo$$Parcelable[size];
	}
	
  }
  
}
