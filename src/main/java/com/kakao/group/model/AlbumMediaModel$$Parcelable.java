/*
 * Carries an AlbumMediaModel through an Android Parcel by wrapping it as a Parcelable. write emits
 * an identity key and then the model's fields, and read consumes them into a new AlbumMediaModel.
 * Both share one IdentityCollection, which hands out keys in the order objects are first met. A
 * model met again in the same parcel is sent as its key alone. The nested emotion model goes
 * through that same collection. writeToParcel and CREATOR each open a fresh collection, so shared
 * identity holds only within one parcel.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

/**
 * write and read must handle the same fields in the same order and with the same types, including
 * those inherited from BaseMediaModel. Moving one shifts every field after it.
 */
public class AlbumMediaModel$$Parcelable
        implements Parcelable, ParcelWrapper<AlbumMediaModel>
{
    /**
     * The wrapped model, set once in the constructor and handed back by getParcel.
     */
    private AlbumMediaModel albumMediaModel;

    /**
     * Android looks this field up by the name CREATOR to rebuild the wrapper from a parcel.
     */
    public static final Creator CREATOR = new Creator();

    public AlbumMediaModel$$Parcelable(AlbumMediaModel albummediamodel)
    {
        albumMediaModel = albummediamodel;
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public AlbumMediaModel getParcel()
    {
        return albumMediaModel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // Each top-level write opens a new IdentityCollection, so keys restart per parcel; the
        // flags i are passed on to the nested writeParcelable call.
        write(albumMediaModel, parcel, i, new org.parceler.IdentityCollection());
    }

    public static void write(AlbumMediaModel albummediamodel, Parcel parcel, int i, org.parceler.IdentityCollection parcelcontext)
    {
        // getKey gives -1 for an object not yet written in this parcel; any other value is its
        // earlier key, and only that key goes out so read can return the same instance.
        int j = parcelcontext.getKey(albummediamodel);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        }
        // put assigns the next key, and writing it before any field lets read tell a new object
        // from a back-reference.
        int k = parcelcontext.put(albummediamodel);
        parcel.writeInt(k);
        // actor travels through its own Parcelable implementation; read restores it with
        // readParcelable using this wrapper's class loader.
        parcel.writeParcelable(albummediamodel.actor, i);
        parcel.writeString(albummediamodel.createdAt);
        parcel.writeString(albummediamodel.takenAt);
        MediaType mediatype = albummediamodel.mediaType;
        String s;
        // The enum is sent by name, with a null string standing for a null type; MediaType.VIDEO,
        // for example, goes out as the text of its name().
        if (mediatype == null)
            s = null;
        else
            s = mediatype.name();
        parcel.writeString(s);
        parcel.writeString(albummediamodel.id);
        parcel.writeInt(albummediamodel.emotionCount);
        // The emotion model shares parcelcontext, so it takes the next key, or is written as a
        // back-reference if already seen.
        AlbumMediaEmotionModel$$Parcelable.write(albummediamodel.myEmotion, parcel, i, parcelcontext);
        parcel.writeInt(albummediamodel.commentCount);
        parcel.writeString(albummediamodel.smallUrl);
        parcel.writeString(albummediamodel.videoStreamingHighQualityUrl);
        parcel.writeString(albummediamodel.mediumUrl);
        parcel.writeString(albummediamodel.videoStreamingLowQualityUrl);
        parcel.writeString(albummediamodel.videoDownloadHighQualityUrl);
        parcel.writeString(albummediamodel.largeUrl);
        // permission and the URL fields are not declared in AlbumMediaModel and so come from its
        // superclass; they still hold fixed places in this sequence.
        parcel.writeInt(albummediamodel.permission);
        parcel.writeString(albummediamodel.originalUrl);
        parcel.writeString(albummediamodel.videoDownloadLowQualityUrl);
        parcel.writeString(albummediamodel.xlargeUrl);
    }

    public static AlbumMediaModel read(Parcel parcel, org.parceler.IdentityCollection parcelcontext)
    {
        AlbumMediaModel albummediamodel;
        int i = parcel.readInt();
        // A key already in the context means write sent only a back-reference; if that key is
        // still reserved, the object is mid-construction, so an error is thrown instead of
        // returning a half-built instance.
        if (parcelcontext.containsKey(i))
        {
            if (parcelcontext.isReserved(i))
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            albummediamodel = (AlbumMediaModel)parcelcontext.get(i);
        } else
        {
            // The new instance is registered under its key before any field is read, so a nested
            // back-reference to it resolves to this same object.
            int j = parcelcontext.reserve();
            albummediamodel = new AlbumMediaModel();
            parcelcontext.put(j, albummediamodel);
            albummediamodel.actor = (GroupMemberModel)parcel.readParcelable(AlbumMediaModel$$Parcelable.class.getClassLoader());
            albummediamodel.createdAt = parcel.readString();
            albummediamodel.takenAt = parcel.readString();
            String s;
            if ((s = parcel.readString()) == null)
                albummediamodel.mediaType = null;
            else
                albummediamodel.mediaType = Enum.valueOf(MediaType.class, s);
            albummediamodel.id = parcel.readString();
            albummediamodel.emotionCount = parcel.readInt();
            albummediamodel.myEmotion = AlbumMediaEmotionModel$$Parcelable.read(parcel, parcelcontext);
            albummediamodel.commentCount = parcel.readInt();
            albummediamodel.smallUrl = parcel.readString();
            albummediamodel.videoStreamingHighQualityUrl = parcel.readString();
            albummediamodel.mediumUrl = parcel.readString();
            albummediamodel.videoStreamingLowQualityUrl = parcel.readString();
            albummediamodel.videoDownloadHighQualityUrl = parcel.readString();
            albummediamodel.largeUrl = parcel.readString();
            albummediamodel.permission = parcel.readInt();
            albummediamodel.originalUrl = parcel.readString();
            albummediamodel.videoDownloadLowQualityUrl = parcel.readString();
            albummediamodel.xlargeUrl = parcel.readString();
        }
        return albummediamodel;
    }

    public static final class Creator
            implements android.os.Parcelable.Creator
    {

        @Override
        public final Object createFromParcel(Parcel parcel)
        {
            // A fresh IdentityCollection per unparcel mirrors the fresh one used by writeToParcel.
            return new AlbumMediaModel$$Parcelable(AlbumMediaModel$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public final Object[] newArray(int i)
        {
            // Returns a sized array of wrappers with every slot null, as the Creator contract
            // requires.
            return new AlbumMediaModel$$Parcelable[i];
        }

    }


}
