/*
 * Writes and reads a MentionTextResultItem to and from an Android Parcel, and wraps it so it can
 * travel as a Parcelable. Each item is written once per IdentityCollection: the first time as a
 * fresh id followed by start, end, text, the isString flag as 1 or 0, and its MentionEntry; after
 * that, as its id alone. read consumes the fields in the same order and returns the same instance
 * whenever an id repeats, so write and read must change together.
 */
package com.kakao.group.ui.widget.mentionedittext;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class MentionableEditText$MentionTextResult$MentionTextResultItem$$Parcelable implements Parcelable, ParcelWrapper<MentionableEditText.MentionTextResult.MentionTextResultItem> {

  private MentionableEditText.MentionTextResult.MentionTextResultItem mentionTextResultItem;

  public MentionableEditText$MentionTextResult$MentionTextResultItem$$Parcelable(MentionableEditText.MentionTextResult.MentionTextResultItem mentionTextResultItem) {
    this.mentionTextResultItem = mentionTextResultItem;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(mentionTextResultItem, parcel, flags, new org.parceler.IdentityCollection());
  }

  public static void write(MentionableEditText.MentionTextResult.MentionTextResultItem item, Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
    // getKey gives -1 for an item not yet written in this pass; any other value is the id it was
    // already written under.
    int itemId = identityMap.getKey(item);
    if (itemId != -1) {
      parcel.writeInt(itemId);
    } else {
      parcel.writeInt(identityMap.put(item));
      parcel.writeInt(item.start);
      parcel.writeInt(item.end);
      parcel.writeString(item.text);
      parcel.writeInt(item.isString ? 1 : 0);
      MentionEntry$$Parcelable.write(item.mentionEntry, parcel, flags, identityMap);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public MentionableEditText.MentionTextResult.MentionTextResultItem getParcel() {
    return mentionTextResultItem;
  }

  public static final ParcelableCreator CREATOR = new ParcelableCreator();

  public static final class ParcelableCreator implements Parcelable.Creator<MentionableEditText$MentionTextResult$MentionTextResultItem$$Parcelable> {
    @Override
    public MentionableEditText$MentionTextResult$MentionTextResultItem$$Parcelable createFromParcel(Parcel parcel) {
      return new MentionableEditText$MentionTextResult$MentionTextResultItem$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
    }

    @Override
    public MentionableEditText$MentionTextResult$MentionTextResultItem$$Parcelable[] newArray(int size) {
      return new MentionableEditText$MentionTextResult$MentionTextResultItem$$Parcelable[size];
    }
  }

  public static MentionableEditText.MentionTextResult.MentionTextResultItem read(Parcel parcel, org.parceler.IdentityCollection identityMap) {
    int itemId = parcel.readInt();
    MentionableEditText.MentionTextResult.MentionTextResultItem item;
    if (identityMap.containsKey(itemId)) {
      if (identityMap.isReserved(itemId)) {
        throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      item = (MentionableEditText.MentionTextResult.MentionTextResultItem) identityMap.get(itemId);
    } else {
      // The id is reserved before the fields are read, so a nested reference back to this
      // still-unbuilt item is caught by the isReserved check above and throws instead of being
      // read again.
      int reservedId = identityMap.reserve();
      int start = parcel.readInt();
      int end = parcel.readInt();
      String text = parcel.readString();
      boolean isString = parcel.readInt() == 1;
      MentionEntry mentionEntry = MentionEntry$$Parcelable.read(parcel, identityMap);
      item = new MentionableEditText.MentionTextResult.MentionTextResultItem(
          start,
          end,
          text,
          isString,
          mentionEntry
      );
      // Replaces the reservation with the finished item, so later repeats of this id resolve to
      // the same instance.
      identityMap.put(reservedId, item);
    }
    return item;
  }
}
