/*
 * Serializes MentionableEditText.SavedState, which holds the superclass's Parcelable view state
 * and the ordered list of result items. The list is written as its size followed by each item
 * through the item wrapper's write. All of these share one IdentityCollection, so an item seen
 * twice is written as an id only. read mirrors this order exactly and rebuilds the state through
 * its constructor, and the state itself uses the same id-then-fields scheme.
 */
package com.kakao.group.ui.widget.mentionedittext;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.ParcelWrapper;

public class MentionableEditText$SavedState$$Parcelable implements Parcelable, ParcelWrapper<MentionableEditText.SavedState> {

  private MentionableEditText.SavedState savedState;

  public MentionableEditText$SavedState$$Parcelable(MentionableEditText.SavedState savedState) {
    this.savedState = savedState;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(savedState, parcel, flags, new org.parceler.IdentityCollection());
  }

  public static void write(MentionableEditText.SavedState state, Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
    int stateId = identityMap.getKey(state);
    if (stateId != -1) {
      parcel.writeInt(stateId);
    } else {
      parcel.writeInt(identityMap.put(state));
      // writeParcelable records the super state's class name with it, which is why read passes a
      // class loader to recreate it.
      parcel.writeParcelable(state.getSuperState(), flags);
      if (state.getItemResults() == null) {
        // -1 marks a null list and keeps it apart from an empty one, which writes 0 and reads back
        // as an empty list.
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(state.getItemResults().size());
        for (MentionableEditText.MentionTextResult.MentionTextResultItem item : state.getItemResults()) {
          MentionableEditText$MentionTextResult$MentionTextResultItem$$Parcelable.write(item, parcel, flags, identityMap);
        }
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public MentionableEditText.SavedState getParcel() {
    return savedState;
  }

  public static final ParcelableCreator CREATOR = new ParcelableCreator();

  public static final class ParcelableCreator implements Parcelable.Creator<MentionableEditText$SavedState$$Parcelable> {
    @Override
    public MentionableEditText$SavedState$$Parcelable createFromParcel(Parcel parcel) {
      return new MentionableEditText$SavedState$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
    }

    @Override
    public MentionableEditText$SavedState$$Parcelable[] newArray(int size) {
      return new MentionableEditText$SavedState$$Parcelable[size];
    }
  }

  public static MentionableEditText.SavedState read(Parcel parcel, org.parceler.IdentityCollection identityMap) {
    int stateId = parcel.readInt();
    MentionableEditText.SavedState state;
    if (identityMap.containsKey(stateId)) {
      if (identityMap.isReserved(stateId)) {
        throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      state = (MentionableEditText.SavedState) identityMap.get(stateId);
    } else {
      // As in the item reader, the id is reserved before reading, so a loop back to this state is
      // detected instead of followed.
      int reservedId = identityMap.reserve();
      Parcelable superState = parcel.readParcelable(MentionableEditText$SavedState$$Parcelable.class.getClassLoader());
      ArrayList<MentionableEditText.MentionTextResult.MentionTextResultItem> itemResults;
      int itemCount = parcel.readInt();
      // Any negative count, not only -1, yields a null list.
      if (itemCount < 0) {
        itemResults = null;
      } else {
        itemResults = new ArrayList<>(itemCount);
        for (int i = 0; i < itemCount; i++) {
          itemResults.add(MentionableEditText$MentionTextResult$MentionTextResultItem$$Parcelable.read(parcel, identityMap));
        }
      }
      state = new MentionableEditText.SavedState(
          superState,
          itemResults
      );
      // From here on, repeats of this id resolve to this same state object.
      identityMap.put(reservedId, state);
    }
    return state;
  }
}
