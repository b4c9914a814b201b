/*
 * Serialises a GroupApplicantModel to an Android Parcel and restores it, letting an applicant be
 * passed as a Parcelable. write and read share an IdentityCollection that maps each instance to an
 * integer key. A second occurrence of the same object is emitted as that key alone and resolved
 * back to the same instance on reading. The three booleans are stored as ints. The transient cache
 * fields of the model are not written, so a rebuilt applicant starts with empty caches. read takes
 * values in exactly the sequence write puts them.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class GroupApplicantModel$$Parcelable implements Parcelable, ParcelWrapper<GroupApplicantModel> {

    /**
     * Android requires this public static CREATOR field to recreate the wrapper from a parcel.
     */
    public static final Creator CREATOR = new Creator();

    private GroupApplicantModel groupApplicantModel$$0;

    public GroupApplicantModel$$Parcelable(GroupApplicantModel groupApplicantModel$$2) {
        groupApplicantModel$$0 = groupApplicantModel$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$2, int flags) {
        // A fresh context per top-level write keeps keys local to this parcel.
        write(groupApplicantModel$$0, parcel$$2, flags, new IdentityCollection());
    }

    public static void write(GroupApplicantModel groupApplicantModel$$1, Parcel parcel$$3, int flags,
                             IdentityCollection parcelContext$$1) {
        // -1 from getKey marks an applicant that this context has not seen yet.
        int identity$$1 = parcelContext$$1.getKey(groupApplicantModel$$1);
        if (identity$$1 != -1) {
            // A seen applicant is written as its key alone.
            parcel$$3.writeInt(identity$$1);
        } else {
            // put assigns the next key and returns it; the key goes first so read can tell a full
            // record from a back-reference.
            parcel$$3.writeInt(parcelContext$$1.put(groupApplicantModel$$1));
            parcel$$3.writeString(groupApplicantModel$$1.birthday);
            parcel$$3.writeInt(groupApplicantModel$$1.accountId);
            // talkAvailable, usingStory and birthdayEnabled are written as 1 or 0.
            parcel$$3.writeInt(groupApplicantModel$$1.talkAvailable ? 1 : 0);
            parcel$$3.writeInt(groupApplicantModel$$1.usingStory ? 1 : 0);
            parcel$$3.writeString(groupApplicantModel$$1.profileBgUrl);
            parcel$$3.writeInt(groupApplicantModel$$1.groupId);
            parcel$$3.writeString(groupApplicantModel$$1.name);
            parcel$$3.writeInt(groupApplicantModel$$1.userId);
            parcel$$3.writeString(groupApplicantModel$$1.profileImageUrl);
            parcel$$3.writeInt(groupApplicantModel$$1.talkUserId);
            parcel$$3.writeString(groupApplicantModel$$1.appliedAt);
            parcel$$3.writeInt(groupApplicantModel$$1.birthdayEnabled ? 1 : 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public GroupApplicantModel getParcel() {
        return groupApplicantModel$$0;
    }

    public static GroupApplicantModel read(Parcel parcel$$5, IdentityCollection parcelContext$$2) {
        GroupApplicantModel groupApplicantModel$$3;
        int identity$$2 = parcel$$5.readInt();
        // A key already in the context means the applicant was read earlier and is reused as is.
        if (parcelContext$$2.containsKey(identity$$2)) {
            // A still-reserved key points to an applicant whose construction has not finished,
            // which read cannot resolve.
            if (parcelContext$$2.isReserved(identity$$2))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            groupApplicantModel$$3 = (GroupApplicantModel) parcelContext$$2.get(identity$$2);
        } else {
            // The slot is reserved and filled with the new, empty applicant before fields are
            // read, matching the key write assigned.
            int identity$$4 = parcelContext$$2.reserve();
            groupApplicantModel$$3 = new GroupApplicantModel();
            parcelContext$$2.put(identity$$4, groupApplicantModel$$3);
            groupApplicantModel$$3.birthday = parcel$$5.readString();
            groupApplicantModel$$3.accountId = parcel$$5.readInt();
            // Only 1 is read as true; any other int, including 0, gives false.
            boolean boolean$$2 = parcel$$5.readInt() == 1;
            groupApplicantModel$$3.talkAvailable = boolean$$2;
            boolean boolean$$1 = parcel$$5.readInt() == 1;
            groupApplicantModel$$3.usingStory = boolean$$1;
            groupApplicantModel$$3.profileBgUrl = parcel$$5.readString();
            groupApplicantModel$$3.groupId = parcel$$5.readInt();
            groupApplicantModel$$3.name = parcel$$5.readString();
            groupApplicantModel$$3.userId = parcel$$5.readInt();
            groupApplicantModel$$3.profileImageUrl = parcel$$5.readString();
            groupApplicantModel$$3.talkUserId = parcel$$5.readInt();
            groupApplicantModel$$3.appliedAt = parcel$$5.readString();
            boolean boolean$$0 = parcel$$5.readInt() == 1;
            groupApplicantModel$$3.birthdayEnabled = boolean$$0;
        }
        return groupApplicantModel$$3;
    }

    public static final class Creator implements Parcelable.Creator {

        @Override
        public final Object[] newArray(int size$$1) {
            // Sized array of wrappers, as the Parcelable.Creator contract asks.
            return new GroupApplicantModel$$Parcelable[size$$1];
        }

        @Override
        public final Object createFromParcel(Parcel parcel$$4) {
            return new GroupApplicantModel$$Parcelable(read(parcel$$4, new IdentityCollection()));
        }
    }
}
