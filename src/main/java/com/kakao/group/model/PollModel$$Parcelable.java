/*
 * Copies a PollModel to and from an Android Parcel, field by field, and wraps it so Android can
 * parcel it. write and read are static and share one IdentityCollection for a whole parcel pass.
 * Each instance is written once, as its key followed by its fields. A repeat of the same instance
 * is written as its key alone. read must consume values in exactly the order write produced them,
 * and the Creator starts a fresh IdentityCollection for each top-level parcel.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

import java.util.ArrayList;
import java.util.Iterator;

public class PollModel$$Parcelable
    implements Parcelable, ParcelWrapper<PollModel>
{

    private PollModel pollModel$$0;
    public static final Creator CREATOR = new Creator();

    public PollModel$$Parcelable(PollModel pollmodel)
    {
        pollModel$$0 = pollmodel;
    }

    public int describeContents()
    {
        return 0;
    }

    public PollModel getParcel()
    {
        return pollModel$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        // A new IdentityCollection per top-level write means identity sharing is tracked only
        // within this one parcel.
        write(pollModel$$0, parcel, i, new IdentityCollection());
    }

    public static void write(PollModel pollmodel, Parcel parcel, int i, IdentityCollection parcelcontext)
    {
        int j = parcelcontext.getKey(pollmodel);
        // Any result other than -1 is written alone, in place of the fields. Read sees it through
        // parcelcontext.containsKey(i) and takes the instance from get(i) instead of reading fields.
        if(j != -1)
        {
            parcel.writeInt(j);
            return;
        }
        // The new key is written before the fields so that read can register the instance under
        // the same key before it reads those fields.
        int k = parcelcontext.put(pollmodel);
        parcel.writeInt(k);
        // The order of the fields here must match the reads in read() one for one, or every later
        // value is read into the wrong field.
        parcel.writeString(pollmodel.itemType);
        parcel.writeInt(pollmodel.userCount);
        parcel.writeString(pollmodel.subject);
        parcel.writeLong(pollmodel.revisionNo);
        parcel.writeInt(pollmodel.permission);
        parcel.writeString(pollmodel.id);
        int l;
        // Booleans travel as ints, 1 for true and 0 for false; read treats only 1 as true.
        if(pollmodel.secret)
            l = 1;
        else
            l = 0;
        parcel.writeInt(l);
        parcel.writeString(pollmodel.closedAt);
        // -1 marks a null list, so read can tell it apart from an empty list, which writes a count
        // of 0 and no items.
        if(pollmodel.items == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(pollmodel.items.size());
            PollItemModel pollitemmodel;
            // Each item is written with the same parcelcontext, so an item that appears twice in
            // the graph is written in full once and then by key only.
            for(Iterator iterator = pollmodel.items.iterator(); iterator.hasNext(); PollItemModel$$Parcelable.write(pollitemmodel, parcel, i, parcelcontext))
                pollitemmodel = (PollItemModel)iterator.next();

        }
        // multiSelect is written last, and read likewise reads it last, after the items.
        int multiSelect = 0;
        if(pollmodel.multiSelect)
            multiSelect = 1;
        parcel.writeInt(multiSelect);
    }

    public static PollModel read(Parcel parcel, IdentityCollection parcelcontext)
    {
        int i = parcel.readInt();
        PollModel pollmodel;
        if(parcelcontext.containsKey(i))
        {
            // If isReserved(i) also holds, reading stops with ParcelerRuntimeException instead of returning the instance.
            if(parcelcontext.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            pollmodel = (PollModel)parcelcontext.get(i);
        } else
        {
            // The key is reserved and then filled before any field is read, so nested reads that
            // refer back to this key find the instance already registered.
            int j = parcelcontext.reserve();
            pollmodel = new PollModel();
            parcelcontext.put(j, pollmodel);
            pollmodel.itemType = parcel.readString();
            pollmodel.userCount = parcel.readInt();
            pollmodel.subject = parcel.readString();
            pollmodel.revisionNo = parcel.readLong();
            pollmodel.permission = parcel.readInt();
            pollmodel.id = parcel.readString();
            boolean flag;
            // Any int other than 1 gives false, so 0 from write yields false.
            if(parcel.readInt() == 1)
                flag = true;
            else
                flag = false;
            pollmodel.secret = flag;
            pollmodel.closedAt = parcel.readString();
            int k = parcel.readInt();
            ArrayList<PollItemModel> items;
            // A negative count (write uses -1) restores a null list; 0 restores an empty
            // ArrayList.
            if(k < 0)
            {
                items = null;
            } else
            {
                items = new ArrayList<>(k);
                for(int l = 0; l < k; l++)
                    items.add(PollItemModel$$Parcelable.read(parcel, parcelcontext));

            }
            pollmodel.items = items;
            boolean flag1 = false;
            if(parcel.readInt() == 1)
                flag1 = true;
            pollmodel.multiSelect = flag1;
        }
        return pollmodel;
    }


    public static final class Creator
        implements android.os.Parcelable.Creator
    {

        public final Object createFromParcel(Parcel parcel)
        {
            // Each incoming parcel is decoded with its own IdentityCollection, which matches the
            // fresh one used in writeToParcel.
            return new PollModel$$Parcelable(PollModel$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public final Object[] newArray(int i)
        {
            return new PollModel$$Parcelable[i];
        }

    }

}
