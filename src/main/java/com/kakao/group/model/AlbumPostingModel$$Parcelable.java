/*
 * Carries an AlbumPostingModel through an Android Parcel. write emits an identity key, the upload
 * cursor, the posting items, the group and album ids, and the media type. read takes them back in
 * that order into a new AlbumPostingModel. Each posting item goes through
 * LocalAttachMediaModel$$Parcelable with the shared IdentityCollection, so an item repeated within
 * one parcel comes back as a single instance. writeToParcel and CREATOR each start their own
 * collection.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.ParcelWrapper;

public class AlbumPostingModel$$Parcelable
        implements Parcelable, ParcelWrapper<AlbumPostingModel>
{
    @Override
    public AlbumPostingModel getParcel()
    {
        return albumPostingModel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // A new IdentityCollection per top-level write restarts keys for this parcel; the flags i
        // reach the nested item writes.
        write(albumPostingModel, parcel, i, new org.parceler.IdentityCollection());
    }

    public static void write(AlbumPostingModel albumpostingmodel, Parcel parcel, int i, org.parceler.IdentityCollection parcelcontext)
    {
        // -1 means the posting model is not yet in this parcel; any other key is written alone as
        // a back-reference.
        int j = parcelcontext.getKey(albumpostingmodel);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        }
        int k = parcelcontext.put(albumpostingmodel);
        parcel.writeInt(k);
        // nextIndexForUpload comes first, so an interrupted batch resumes at the same item after a
        // round trip.
        parcel.writeInt(albumpostingmodel.nextIndexForUpload);
        Iterator<LocalAttachMediaModel> iterator;
        // -1 marks a null list and otherwise the size leads; e.g. four items write 4, then four
        // item records.
        if (albumpostingmodel.postingItems == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(albumpostingmodel.postingItems.size());
            iterator = albumpostingmodel.postingItems.iterator();
            while (iterator.hasNext()) 
            {
                LocalAttachMediaModel localattachmediamodel = iterator.next();
                LocalAttachMediaModel$$Parcelable.write(localattachmediamodel, parcel, i, parcelcontext);
            }
        }
        parcel.writeInt(albumpostingmodel.groupId);
        parcel.writeString(albumpostingmodel.albumId);
        // The media type travels by its name(), or as a null string when it is null.
        MediaType mediatype = albumpostingmodel.mediaType;
        String s;
        if (mediatype == null)
            s = null;
        else
            s = mediatype.name();
        parcel.writeString(s);
    }

    public static AlbumPostingModel read(Parcel parcel, org.parceler.IdentityCollection parcelcontext)
    {
        AlbumPostingModel albumpostingmodel;
        int i = parcel.readInt();
        // A known key returns the instance already restored; a reserved key means construction is
        // still under way, so an error is thrown instead.
        if (parcelcontext.containsKey(i))
        {
            if (parcelcontext.isReserved(i))
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            albumpostingmodel = (AlbumPostingModel)parcelcontext.get(i);
        } else
        {
            int j;
            int k;
            ArrayList<LocalAttachMediaModel> arraylist;
            int l;
            String s1;
            j = parcelcontext.reserve();
            albumpostingmodel = new AlbumPostingModel();
            // The model is registered before its fields are read, so nested back-references
            // resolve to this object.
            parcelcontext.put(j, albumpostingmodel);
            albumpostingmodel.nextIndexForUpload = parcel.readInt();
            k = parcel.readInt();
            // A negative count gives null and 0 gives an empty list, mirroring write.
            if (k < 0)
            {
                arraylist = null;
            } else
            {
                arraylist = new ArrayList<>(k);
                l = 0;
                while (l < k) 
                {
                    arraylist.add(LocalAttachMediaModel$$Parcelable.read(parcel, parcelcontext));
                    l++;
                }
            }
            albumpostingmodel.postingItems = arraylist;
            albumpostingmodel.groupId = parcel.readInt();
            albumpostingmodel.albumId = parcel.readString();
            // Enum.valueOf throws IllegalArgumentException if the name matches no MediaType
            // constant.
            if ((s1 = parcel.readString()) == null)
                albumpostingmodel.mediaType = null;
            else
                albumpostingmodel.mediaType = Enum.valueOf(MediaType.class, s1);
        }
        return albumpostingmodel;
    }

    public static final class Creator
            implements android.os.Parcelable.Creator
    {

        @Override
        public final Object createFromParcel(Parcel parcel)
        {
            // Starts a fresh identity context for each unparcel.
            return new AlbumPostingModel$$Parcelable(AlbumPostingModel$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public final Object[] newArray(int i)
        {
            return new AlbumPostingModel$$Parcelable[i];
        }

    }


    /**
     * Android finds this field by name to recreate the wrapper.
     */
    public static final Creator CREATOR = new Creator();
    private AlbumPostingModel albumPostingModel;

    public AlbumPostingModel$$Parcelable(AlbumPostingModel albumpostingmodel)
    {
        albumPostingModel = albumpostingmodel;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }


}
