/*
 * Parcels a GroupJoinModel through the identity-key scheme, with a new IdentityCollection for each
 * top-level write or read. An instance already seen in that collection is sent as its key alone.
 * Otherwise the key is followed by the join type as its constant name, then the group id, then the
 * invitation code, and read consumes them in exactly that order.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GroupJoinModel$$Parcelable
implements Parcelable, ParcelWrapper<GroupJoinModel>
{

    public static final JoinModelCreator CREATOR;
    private GroupJoinModel groupJoinModel$$0;

    public GroupJoinModel$$Parcelable(GroupJoinModel groupjoinmodel)
    {
        groupJoinModel$$0 = groupjoinmodel;
    }

    public static void write(GroupJoinModel groupjoinmodel, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        // -1 marks an instance not yet written; any other key is written by itself.
        int j = identitycollection.getKey(groupjoinmodel);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(groupjoinmodel));
            // The enum is written as name(), and null is written as a null string. Readers
            // therefore depend on constant names: a name with no matching JoinType constant makes
            // Enum.valueOf throw IllegalArgumentException on read.
            GroupJoinModel.JoinType jointype = groupjoinmodel.joinType;
            String s;
            if (jointype == null)
                s = null;
            else
                s = jointype.name();
            parcel.writeString(s);
            parcel.writeInt(groupjoinmodel.groupId);
            parcel.writeString(groupjoinmodel.invitationCode);
            return;
        }
    }

    public static GroupJoinModel read(Parcel parcel, IdentityCollection identitycollection)
    {
        GroupJoinModel groupjoinmodel;
        int i;
        i = parcel.readInt();
        if (!identitycollection.containsKey(i))
        {
            // The new instance is registered under its reserved key before its fields are read.
            // Its fields are assigned directly, which works because they are package-private and
            // this class is in the same package.
            int j = identitycollection.reserve();
            groupjoinmodel = new GroupJoinModel();
            identitycollection.put(j, groupjoinmodel);
            String s = parcel.readString();
            GroupJoinModel.JoinType jointype;
            // A null string restores a null joinType; for example "APPLY" becomes JoinType.APPLY.
            if (s == null)
                jointype = null;
            else
                jointype = Enum.valueOf(GroupJoinModel.JoinType.class, s);
            groupjoinmodel.joinType = jointype;
            groupjoinmodel.groupId = parcel.readInt();
            groupjoinmodel.invitationCode = parcel.readString();
        } else
        {
            // A key that is still only reserved means an instance loop, and reading stops with an
            // exception.
            if (identitycollection.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            groupjoinmodel = (GroupJoinModel)identitycollection.get(i);
        }
        return groupjoinmodel;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public GroupJoinModel getParcel()
    {
        return groupJoinModel$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        write(groupJoinModel$$0, parcel, i, new IdentityCollection());
    }

    static 
    {
        CREATOR = new JoinModelCreator();
    }

    public static final class JoinModelCreator
    implements android.os.Parcelable.Creator
    {

        @Override
        public final Object createFromParcel(Parcel parcel)
        {
            return new GroupJoinModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public final Object[] newArray(int i)
        {
            return new GroupJoinModel$$Parcelable[i];
        }
    }

}
