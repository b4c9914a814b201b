/*
 * Carries an AlbumModel through an Android Parcel. write lays down an identity key and the album's
 * fields, and read restores them in the same order into a new AlbumModel. latestMedia is sent as a
 * count followed by each entry through AlbumMediaModel$$Parcelable. Those entries share the
 * album's IdentityCollection, so a media object met twice in one parcel is written once and read
 * back as a single instance. writeToParcel and CREATOR are the entry points Android calls, and
 * each opens its own collection.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.ParcelWrapper;

public class AlbumModel$$Parcelable
        implements Parcelable, ParcelWrapper<AlbumModel>
{

    @Override
    public AlbumModel getParcel()
    {
        return albumModel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // The flags i are passed down to nested writes, such as actor's writeParcelable and each
        // media entry.
        write(albumModel, parcel, i, new org.parceler.IdentityCollection());
    }

    public static void write(AlbumModel albummodel, Parcel parcel, int i, org.parceler.IdentityCollection parcelcontext)
    {
        // Any key other than -1 means this album is already in the parcel, so only that key is
        // written.
        int j = parcelcontext.getKey(albummodel);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        }
        int k = parcelcontext.put(albummodel);
        parcel.writeInt(k);
        parcel.writeParcelable(albummodel.actor, i);
        // The flag travels as int 1 for true and 0 for false.
        boolean flag = albummodel.visibilityNewBadge;
        int l;
        if (flag)
            l = 1;
        else
            l = 0;
        parcel.writeInt(l);
        parcel.writeString(albummodel.name);
        parcel.writeInt(albummodel.mediaCount);
        parcel.writeString(albummodel.description);
        // revisionNo is a long, so read must use readLong at this same position or every later
        // field shifts.
        parcel.writeLong(albummodel.revisionNo);
        parcel.writeInt(albummodel.permission);
        parcel.writeString(albummodel.id);
        Iterator<AlbumMediaModel> iterator;
        // -1 marks a null list, distinct from 0 for an empty one; three entries, for example,
        // write 3 followed by three media records.
        if (albummodel.latestMedia == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(albummodel.latestMedia.size());
            iterator = albummodel.latestMedia.iterator();
            while (iterator.hasNext()) 
            {
                AlbumMediaModel albummediamodel = iterator.next();
                AlbumMediaModel$$Parcelable.write(albummediamodel, parcel, i, parcelcontext);
            }
        }
        // updatedAt follows the list, so read reaches it only after consuming every media entry.
        parcel.writeString(albummodel.updatedAt);
    }

    public static AlbumModel read(Parcel parcel, org.parceler.IdentityCollection parcelcontext)
    {
        AlbumModel albummodel;
        int i = parcel.readInt();
        // A known key returns the instance already built; a key still reserved means that instance
        // is unfinished, so an error is thrown.
        if (parcelcontext.containsKey(i))
        {
            if (parcelcontext.isReserved(i))
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            albummodel = (AlbumModel)parcelcontext.get(i);
        } else
        {
            int j;
            boolean flag;
            int badgeFlag;
            ArrayList<AlbumMediaModel> arraylist;
            int count;
            int index;
            j = parcelcontext.reserve();
            albummodel = new AlbumModel();
            // The album is registered before its fields are read, so nested references back to it
            // resolve to this object.
            parcelcontext.put(j, albummodel);
            albummodel.actor = (GroupMemberModel)parcel.readParcelable(AlbumModel$$Parcelable.class.getClassLoader());
            badgeFlag = parcel.readInt();
            flag = false;
            // Only 1 reads as true; any other int gives false.
            if (badgeFlag == 1)
                flag = true;
            albummodel.visibilityNewBadge = flag;
            albummodel.name = parcel.readString();
            albummodel.mediaCount = parcel.readInt();
            albummodel.description = parcel.readString();
            albummodel.revisionNo = parcel.readLong();
            albummodel.permission = parcel.readInt();
            albummodel.id = parcel.readString();
            count = parcel.readInt();
            // A negative count restores null and 0 gives an empty list, undoing write's -1/size
            // encoding; a null here replaces the empty list AlbumModel starts with.
            if (count < 0)
            {
                arraylist = null;
            } else
            {
                arraylist = new ArrayList<>(count);
                index = 0;
                while (index < count) 
                {
                    arraylist.add(AlbumMediaModel$$Parcelable.read(parcel, parcelcontext));
                    index++;
                }
            }
            albummodel.latestMedia = arraylist;
            albummodel.updatedAt = parcel.readString();
        }
        return albummodel;
    }

    public static final class Creator
            implements android.os.Parcelable.Creator
    {

        @Override
        public final Object createFromParcel(Parcel parcel)
        {
            // A fresh identity context per unparcel, matching writeToParcel.
            return new AlbumModel$$Parcelable(AlbumModel$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public final Object[] newArray(int i)
        {
            return new AlbumModel$$Parcelable[i];
        }

    }


    /**
     * Android finds this field by name to recreate the wrapper from a parcel.
     */
    public static final Creator CREATOR = new Creator();
    private AlbumModel albumModel;

    public AlbumModel$$Parcelable(AlbumModel albummodel)
    {
        albumModel = albummodel;
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
}
