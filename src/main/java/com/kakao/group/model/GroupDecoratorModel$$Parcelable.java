/*
 * Parcels a GroupDecoratorModel. writeToParcel and the CREATOR each open a fresh
 * IdentityCollection and pass it to the static write and read methods. Those methods move an
 * identity key followed by three strings and an int. A second occurrence of the same instance
 * within one collection travels as its key only and is read back as the shared object. The order
 * original, large, thumb, id in write must equal the order in read.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GroupDecoratorModel$$Parcelable
implements Parcelable, ParcelWrapper<GroupDecoratorModel>
{

    public static final DecoratorModelCreator CREATOR;
    private GroupDecoratorModel groupDecoratorModel$$0;

    public GroupDecoratorModel$$Parcelable(GroupDecoratorModel groupdecoratormodel)
    {
        groupDecoratorModel$$0 = groupdecoratormodel;
    }

    public static void write(GroupDecoratorModel groupdecoratormodel, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        // -1 means this instance has not yet been written in this collection. Any other key is
        // emitted alone and no fields follow it.
        int j = identitycollection.getKey(groupdecoratormodel);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        } else
        {
            // put assigns and returns the key that the reader will register this object under.
            parcel.writeInt(identitycollection.put(groupdecoratormodel));
            parcel.writeString(groupdecoratormodel.original);
            parcel.writeString(groupdecoratormodel.large);
            parcel.writeString(groupdecoratormodel.thumb);
            parcel.writeInt(groupdecoratormodel.id);
            return;
        }
    }

    public static GroupDecoratorModel read(Parcel parcel, IdentityCollection identitycollection)
    {
        GroupDecoratorModel groupdecoratormodel;
        int i;
        i = parcel.readInt();
        if (!identitycollection.containsKey(i))
        {
            // The empty instance is registered under its reserved key before its fields are read.
            // A back-reference met while filling it would therefore resolve to this object instead
            // of reaching the loop check.
            int j = identitycollection.reserve();
            groupdecoratormodel = new GroupDecoratorModel();
            identitycollection.put(j, groupdecoratormodel);
            groupdecoratormodel.original = parcel.readString();
            groupdecoratormodel.large = parcel.readString();
            groupdecoratormodel.thumb = parcel.readString();
            groupdecoratormodel.id = parcel.readInt();
        } else
        {
            // A key that is still only reserved belongs to an object under construction, so
            // reading stops here with an exception.
            if (identitycollection.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            groupdecoratormodel = (GroupDecoratorModel)identitycollection.get(i);
        }
        return groupdecoratormodel;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public GroupDecoratorModel getParcel()
    {
        return groupDecoratorModel$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        write(groupDecoratorModel$$0, parcel, i, new IdentityCollection());
    }

    static 
    {
        CREATOR = new DecoratorModelCreator();
    }

    public static final class DecoratorModelCreator
    implements android.os.Parcelable.Creator
    {

        @Override
        public final Object createFromParcel(Parcel parcel)
        {
            return new GroupDecoratorModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public final Object[] newArray(int i)
        {
            return new GroupDecoratorModel$$Parcelable[i];
        }
    }

}
