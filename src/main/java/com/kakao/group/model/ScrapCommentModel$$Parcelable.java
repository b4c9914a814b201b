/*
 * Copies a ScrapCommentModel to and from an Android Parcel and wraps it so Android can parcel it.
 * write and read share one IdentityCollection per parcel pass. A first occurrence is written as a
 * new key followed by authorName and text, and a repeated instance as its key alone. read consumes
 * values in the same order. The Creator starts a fresh IdentityCollection for each top-level
 * parcel.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class ScrapCommentModel$$Parcelable
    implements Parcelable, ParcelWrapper<ScrapCommentModel>
{

    private ScrapCommentModel scrapCommentModel$$0;
    public static final Creator CREATOR = new Creator();

    public ScrapCommentModel$$Parcelable(ScrapCommentModel scrapcommentmodel)
    {
        scrapCommentModel$$0 = scrapcommentmodel;
    }

    public int describeContents()
    {
        return 0;
    }

    public ScrapCommentModel getParcel()
    {
        return scrapCommentModel$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(scrapCommentModel$$0, parcel, i, new IdentityCollection());
    }

    public static void write(ScrapCommentModel scrapcommentmodel, Parcel parcel, int i, IdentityCollection parcelcontext)
    {
        int j = parcelcontext.getKey(scrapcommentmodel);
        // A result other than -1 is written alone, without fields. Read detects it via
        // parcelcontext.containsKey(i) and returns get(i) instead.
        if(j != -1)
        {
            parcel.writeInt(j);
            return;
        } else
        {
            // The key precedes the fields so read can register the instance before reading them.
            int k = parcelcontext.put(scrapcommentmodel);
            parcel.writeInt(k);
            // authorName then text; read() must read in this same order.
            parcel.writeString(scrapcommentmodel.authorName);
            parcel.writeString(scrapcommentmodel.text);
            return;
        }
    }

    public static ScrapCommentModel read(Parcel parcel, IdentityCollection parcelcontext)
    {
        int i = parcel.readInt();
        ScrapCommentModel scrapcommentmodel;
        if(parcelcontext.containsKey(i))
        {
            // If isReserved(i) also holds, reading stops with ParcelerRuntimeException rather than returning the instance.
            if(parcelcontext.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            scrapcommentmodel = (ScrapCommentModel)parcelcontext.get(i);
        } else
        {
            // The key is reserved and filled with the new instance before its fields are read, so
            // later references to the key resolve to this object.
            int j = parcelcontext.reserve();
            scrapcommentmodel = new ScrapCommentModel();
            parcelcontext.put(j, scrapcommentmodel);
            scrapcommentmodel.authorName = parcel.readString();
            scrapcommentmodel.text = parcel.readString();
        }
        return scrapcommentmodel;
    }


    public static final class Creator
        implements android.os.Parcelable.Creator
    {

        public final Object createFromParcel(Parcel parcel)
        {
            // Each incoming parcel gets its own IdentityCollection, matching writeToParcel.
            return new ScrapCommentModel$$Parcelable(ScrapCommentModel$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public final Object[] newArray(int i)
        {
            return new ScrapCommentModel$$Parcelable[i];
        }

    }

}
