/*
 * Parcels an AlbumMediaEmotionModel as its identity key followed by actor, emotion, id and
 * updatedAt, and reads them back in the same order. The fields are inherited from the superclass
 * and set directly here. actor travels as a plain Parcelable, while the three strings are written
 * as they are, null included. A fresh IdentityCollection per top-level pass means a repeated key
 * only refers back within one parcel.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AlbumMediaEmotionModel$$Parcelable implements Parcelable, ParcelWrapper<AlbumMediaEmotionModel>
{

    private AlbumMediaEmotionModel albumMediaEmotionModel$$0;
    public static final ParcelableCreator CREATOR = new ParcelableCreator();

    public static final class ParcelableCreator implements Parcelable.Creator
    {

        @Override
        public final AlbumMediaEmotionModel$$Parcelable createFromParcel(Parcel parcel)
        {
            // Starts reading with an empty IdentityCollection, matching writeToParcel.
            return new AlbumMediaEmotionModel$$Parcelable(AlbumMediaEmotionModel$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public final AlbumMediaEmotionModel$$Parcelable[] newArray(int i)
        {
            return new AlbumMediaEmotionModel$$Parcelable[i];
        }

    }

    public AlbumMediaEmotionModel$$Parcelable(AlbumMediaEmotionModel albummediaemotionmodel)
    {
        albumMediaEmotionModel$$0 = albummediaemotionmodel;
    }

    public int describeContents()
    {
        return 0;
    }

    public AlbumMediaEmotionModel getParcel()
    {
        return albumMediaEmotionModel$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(albumMediaEmotionModel$$0, parcel, i, new IdentityCollection());
    }

    /**
     * A known key returns the instance built earlier, and a reserved key with no instance yet
     * aborts. An unknown key reserves a slot, stores a new model in it and reads its four fields.
     */
    public static AlbumMediaEmotionModel read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        AlbumMediaEmotionModel albummediaemotionmodel;
        if(identityMap.containsKey(identity))
        {
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            albummediaemotionmodel = (AlbumMediaEmotionModel)identityMap.get(identity);
        } else
        {
            int reservation = identityMap.reserve();
            albummediaemotionmodel = new AlbumMediaEmotionModel();
            identityMap.put(reservation, albummediaemotionmodel);
            // The read order must match write below: actor, emotion, id, updatedAt.
            albummediaemotionmodel.actor = (GroupMemberModel)parcel.readParcelable(AlbumMediaEmotionModel$$Parcelable.class.getClassLoader());
            albummediaemotionmodel.emotion = parcel.readString();
            albummediaemotionmodel.id = parcel.readString();
            albummediaemotionmodel.updatedAt = parcel.readString();
        }
        return albummediaemotionmodel;
    }

    /**
     * When getKey finds the model already written, only that key goes out. Otherwise put assigns a
     * key, which is written ahead of the fields so that read can register the instance under it.
     */
    public static void write(AlbumMediaEmotionModel albummediaemotionmodel, Parcel parcel, int i, IdentityCollection identityMap)
    {
        int key = identityMap.getKey(albummediaemotionmodel);
        if(key != -1)
        {
            parcel.writeInt(key);
        } else
        {
            parcel.writeInt(identityMap.put(albummediaemotionmodel));
            // writeParcelable records the class name, which read needs to rebuild actor with
            // readParcelable.
            parcel.writeParcelable(albummediaemotionmodel.actor, i);
            parcel.writeString(albummediaemotionmodel.emotion);
            parcel.writeString(albummediaemotionmodel.id);
            parcel.writeString(albummediaemotionmodel.updatedAt);
        }
    }

}
