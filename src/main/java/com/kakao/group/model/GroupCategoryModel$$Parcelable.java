/*
 * Writes a GroupCategoryModel into an Android Parcel and rebuilds it, so a category can be passed
 * as a Parcelable. The static write and read share an IdentityCollection that keys each instance
 * on first sight. A repeated instance is written as its key only and read back as the object
 * already built. The two booleans travel as 1 or 0 ints. Every value read must line up with the
 * value written at the same position, so the field order in write and read has to stay identical.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class GroupCategoryModel$$Parcelable implements Parcelable, ParcelWrapper<GroupCategoryModel> {

    /**
     * The CREATOR field is how Android finds the factory when it unparcels this wrapper.
     */
    public static final Creator CREATOR = new Creator();

    private GroupCategoryModel groupCategoryModel$$0;

    public GroupCategoryModel$$Parcelable(GroupCategoryModel groupCategoryModel$$2) {
        groupCategoryModel$$0 = groupCategoryModel$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$2, int flags) {
        // Starting a new context here keeps identity keys scoped to this one parcel.
        write(groupCategoryModel$$0, parcel$$2, flags, new IdentityCollection());
    }

    public static void write(GroupCategoryModel groupCategoryModel$$1, Parcel parcel$$3, int flags,
                             IdentityCollection parcelContext$$1) {
        // getKey gives -1 when the category is new to this context.
        int identity$$1 = parcelContext$$1.getKey(groupCategoryModel$$1);
        if (identity$$1 != -1) {
            parcel$$3.writeInt(identity$$1);
        } else {
            // The returned key is written first so read can recognise the same category if it
            // appears again.
            parcel$$3.writeInt(parcelContext$$1.put(groupCategoryModel$$1));
            parcel$$3.writeInt(groupCategoryModel$$1.officialCount);
            parcel$$3.writeString(groupCategoryModel$$1.coverUrl);
            parcel$$3.writeInt(groupCategoryModel$$1.generalCount);
            // dbMatching and newMark are written as 1 for true and 0 for false.
            parcel$$3.writeInt(groupCategoryModel$$1.dbMatching ? 1 : 0);
            parcel$$3.writeString(groupCategoryModel$$1.shortcutUrl);
            parcel$$3.writeInt(groupCategoryModel$$1.newMark ? 1 : 0);
            parcel$$3.writeString(groupCategoryModel$$1.name);
            parcel$$3.writeInt(groupCategoryModel$$1.id);
            parcel$$3.writeString(groupCategoryModel$$1.iconUrl);
            parcel$$3.writeString(groupCategoryModel$$1.officialName);
            parcel$$3.writeString(groupCategoryModel$$1.generalName);
            parcel$$3.writeInt(groupCategoryModel$$1.priority);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are parcelled, so 0 is returned.
        return 0;
    }

    @Override
    public GroupCategoryModel getParcel() {
        return groupCategoryModel$$0;
    }

    public static GroupCategoryModel read(Parcel parcel$$5, IdentityCollection parcelContext$$2) {
        GroupCategoryModel groupCategoryModel$$3;
        int identity$$2 = parcel$$5.readInt();
        // The key was met before in this parcel, so the existing category is returned instead of
        // reading fields.
        if (parcelContext$$2.containsKey(identity$$2)) {
            // A reserved key means that category is still mid-construction, a cycle read cannot
            // resolve.
            if (parcelContext$$2.isReserved(identity$$2))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            groupCategoryModel$$3 = (GroupCategoryModel) parcelContext$$2.get(identity$$2);
        } else {
            // The empty category is reserved and stored first, so nested lookups of this key find
            // it.
            int identity$$4 = parcelContext$$2.reserve();
            groupCategoryModel$$3 = new GroupCategoryModel();
            parcelContext$$2.put(identity$$4, groupCategoryModel$$3);
            groupCategoryModel$$3.officialCount = parcel$$5.readInt();
            groupCategoryModel$$3.coverUrl = parcel$$5.readString();
            groupCategoryModel$$3.generalCount = parcel$$5.readInt();
            // Any int except 1 becomes false.
            boolean boolean$$2 = parcel$$5.readInt() == 1;
            groupCategoryModel$$3.dbMatching = boolean$$2;
            groupCategoryModel$$3.shortcutUrl = parcel$$5.readString();
            boolean boolean$$1 = parcel$$5.readInt() == 1;
            groupCategoryModel$$3.newMark = boolean$$1;
            groupCategoryModel$$3.name = parcel$$5.readString();
            groupCategoryModel$$3.id = parcel$$5.readInt();
            groupCategoryModel$$3.iconUrl = parcel$$5.readString();
            groupCategoryModel$$3.officialName = parcel$$5.readString();
            groupCategoryModel$$3.generalName = parcel$$5.readString();
            groupCategoryModel$$3.priority = parcel$$5.readInt();
        }
        return groupCategoryModel$$3;
    }

    public static final class Creator implements Parcelable.Creator {

        @Override
        public final Object[] newArray(int size$$1) {
            return new GroupCategoryModel$$Parcelable[size$$1];
        }

        @Override
        public final Object createFromParcel(Parcel parcel$$4) {
            // Each top-level read gets a new context and wraps the category it returns.
            return new GroupCategoryModel$$Parcelable(read(parcel$$4, new IdentityCollection()));
        }
    }
}
