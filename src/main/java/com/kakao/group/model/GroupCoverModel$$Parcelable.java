/*
 * Wraps a GroupCoverModel so it can travel through an Android Parcel. writeToParcel and the
 * CREATOR each start a fresh IdentityCollection and pass it to the static write and read methods.
 * Those methods move an identity key followed by the three string fields in a fixed order. An
 * instance seen again within the same collection travels as its key alone and is read back as the
 * same object, so write and read must stay in step field for field.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GroupCoverModel$$Parcelable
implements Parcelable, ParcelWrapper<GroupCoverModel>
{

    public static final CoverModelCreator CREATOR;
    private GroupCoverModel groupCoverModel$$0;

    public GroupCoverModel$$Parcelable(GroupCoverModel groupcovermodel)
    {
        groupCoverModel$$0 = groupcovermodel;
    }

    public static void write(GroupCoverModel groupcovermodel, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        // getKey yields -1 for an instance not yet recorded in this collection. Any other value
        // means the instance was already written, so only its key goes out and no fields follow.
        int j = identitycollection.getKey(groupcovermodel);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        } else
        {
            // put records the instance and returns its new key, which the reader uses to recognise
            // the object. The string order written here must match the order read consumes.
            parcel.writeInt(identitycollection.put(groupcovermodel));
            parcel.writeString(groupcovermodel.id);
            parcel.writeString(groupcovermodel.iconUrl);
            parcel.writeString(groupcovermodel.thumbnailUrl);
            return;
        }
    }

    public static GroupCoverModel read(Parcel parcel, IdentityCollection identitycollection)
    {
        GroupCoverModel groupcovermodel;
        int i;
        i = parcel.readInt();
        if (!identitycollection.containsKey(i))
        {
            // The key is reserved before the strings are read and filled only after the
            // constructor runs, because the final fields force construction to come last. Meeting
            // a still-reserved key in the else branch therefore means an object refers back to
            // itself while it is being built.
            int j = identitycollection.reserve();
            String s = parcel.readString();
            String s1 = parcel.readString();
            String s2 = parcel.readString();
            groupcovermodel = new GroupCoverModel(s, s1, s2);
            identitycollection.put(j, groupcovermodel);
        } else
        {
            if (identitycollection.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            groupcovermodel = (GroupCoverModel)identitycollection.get(i);
        }
        return groupcovermodel;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public GroupCoverModel getParcel()
    {
        return groupCoverModel$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        write(groupCoverModel$$0, parcel, i, new IdentityCollection());
    }

    static 
    {
        CREATOR = new CoverModelCreator();
    }

    public static final class CoverModelCreator
    implements android.os.Parcelable.Creator
    {

        @Override
        public final Object createFromParcel(Parcel parcel)
        {
            return new GroupCoverModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public final Object[] newArray(int i)
        {
            return new GroupCoverModel$$Parcelable[i];
        }
    }

}
