/*
 * Parcels an AlbumMediaCommentModel as its identity key followed by createdAt, the decorator list,
 * id and writer, and reads them back in that order. Decorators go through
 * DecoratorModel$$Parcelable with the shared IdentityCollection. writer is written as a plain
 * Parcelable, so a repeated writer is not stored once and shared. Each top-level write or read
 * starts with a fresh collection.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AlbumMediaCommentModel$$Parcelable implements Parcelable, ParcelWrapper<AlbumMediaCommentModel>
{

    private AlbumMediaCommentModel albumMediaCommentModel$$0;
    public static final ParcelableCreator CREATOR = new ParcelableCreator();

    public static final class ParcelableCreator implements Parcelable.Creator
    {

        @Override
        public final AlbumMediaCommentModel$$Parcelable createFromParcel(Parcel parcel)
        {
            // Pairs with writeToParcel: both sides begin from an empty IdentityCollection, so
            // their keys line up.
            return new AlbumMediaCommentModel$$Parcelable(AlbumMediaCommentModel$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public final AlbumMediaCommentModel$$Parcelable[] newArray(int i)
        {
            return new AlbumMediaCommentModel$$Parcelable[i];
        }

    }

    public AlbumMediaCommentModel$$Parcelable(AlbumMediaCommentModel albummediacommentmodel)
    {
        albumMediaCommentModel$$0 = albummediacommentmodel;
    }

    public int describeContents()
    {
        return 0;
    }

    public AlbumMediaCommentModel getParcel()
    {
        return albumMediaCommentModel$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(albumMediaCommentModel$$0, parcel, i, new IdentityCollection());
    }

    /**
     * Returns the instance already built for a repeated key, or builds a new one and reads its
     * fields. A key that is still only reserved aborts with ParcelerRuntimeException.
     */
    public static AlbumMediaCommentModel read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        AlbumMediaCommentModel albummediacommentmodel;
        if(identityMap.containsKey(identity))
        {
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            albummediacommentmodel = (AlbumMediaCommentModel)identityMap.get(identity);
        } else
        {
            int reservation = identityMap.reserve();
            albummediacommentmodel = new AlbumMediaCommentModel();
            // Registered before its fields are read, so a nested back-reference resolves to this
            // same object.
            identityMap.put(reservation, albummediacommentmodel);
            albummediacommentmodel.createdAt = parcel.readString();
            int decoratorCount = parcel.readInt();
            ArrayList<DecoratorModel> decoratorList;
            // A -1 from write means the list was null, so null is restored instead of the empty
            // list the field initializer gives. A count of 3, for example, reads three decorators.
            if(decoratorCount < 0)
            {
                decoratorList = null;
            } else
            {
                decoratorList = new ArrayList<>(decoratorCount);
                for(int index = 0; index < decoratorCount; index++)
                    decoratorList.add(DecoratorModel$$Parcelable.read(parcel, identityMap));

            }
            albummediacommentmodel.decorators = decoratorList;
            albummediacommentmodel.id = parcel.readLong();
            albummediacommentmodel.writer = (GroupMemberModel)parcel.readParcelable(AlbumMediaCommentModel$$Parcelable.class.getClassLoader());
        }
        return albummediacommentmodel;
    }

    /**
     * Emits only the key when the comment was already written in this parcel. Otherwise it writes
     * a new key from put, then the fields in the order read consumes them.
     */
    public static void write(AlbumMediaCommentModel albummediacommentmodel, Parcel parcel, int i, IdentityCollection identityMap)
    {
        int key = identityMap.getKey(albummediacommentmodel);
        if(key != -1)
        {
            parcel.writeInt(key);
        } else
        {
            parcel.writeInt(identityMap.put(albummediacommentmodel));
            parcel.writeString(albummediacommentmodel.createdAt);
            // A null list is written as -1, and a non-null one as its size followed by each
            // element.
            if(albummediacommentmodel.decorators == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(albummediacommentmodel.decorators.size());
                DecoratorModel decoratormodel;
                for(Iterator iterator = albummediacommentmodel.decorators.iterator(); iterator.hasNext(); DecoratorModel$$Parcelable.write(decoratormodel, parcel, i, identityMap))
                    decoratormodel = (DecoratorModel)iterator.next();

            }
            parcel.writeLong(albummediacommentmodel.id);
            // writeParcelable stores the class name with the data, so read can rebuild writer
            // through readParcelable with this class's loader.
            parcel.writeParcelable(albummediacommentmodel.writer, i);
        }
    }

}
