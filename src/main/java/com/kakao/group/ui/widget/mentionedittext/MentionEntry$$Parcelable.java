package com.kakao.group.ui.widget.mentionedittext;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for MentionEntry. write and read walk the fields in the same order.
 */
public class MentionEntry$$Parcelable implements Parcelable, ParcelWrapper<MentionEntry> {
    private MentionEntry mentionEntry;

    public static final Creator<MentionEntry$$Parcelable> CREATOR = new Creator<MentionEntry$$Parcelable>() {
        @Override
        public MentionEntry$$Parcelable createFromParcel(Parcel parcel) {
            return new MentionEntry$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public MentionEntry$$Parcelable[] newArray(int size) {
            return new MentionEntry$$Parcelable[size];
        }
    };

    public MentionEntry$$Parcelable(MentionEntry mentionEntry) {
        this.mentionEntry = mentionEntry;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(mentionEntry, parcel, flags, new IdentityCollection());
    }

    public static void write(MentionEntry entry, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(entry);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(entry));
        parcel.writeLong(entry.id);
        parcel.writeString(entry.name);
        parcel.writeParcelable(entry.profileImageUri, flags);
    }

    public static MentionEntry read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        MentionEntry entry;
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            entry = (MentionEntry) identityMap.get(identity);
        } else {
            int reservation = identityMap.reserve();
            entry = new MentionEntry();
            identityMap.put(reservation, entry);
            entry.id = parcel.readLong();
            entry.name = parcel.readString();
            entry.profileImageUri = (Uri) parcel.readParcelable(MentionEntry$$Parcelable.class.getClassLoader());
        }
        return entry;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public MentionEntry getParcel() {
        return mentionEntry;
    }
}
