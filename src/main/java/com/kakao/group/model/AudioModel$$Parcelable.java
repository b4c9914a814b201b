/*
 * Carries an AudioModel through an Android Parcel as an identity key, two longs and a string. read
 * restores them in that order into a new AudioModel. A shared IdentityCollection lets a repeated
 * model in one parcel be sent as its key alone. writeToParcel and CREATOR each start a fresh
 * collection.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class AudioModel$$Parcelable
        implements Parcelable, ParcelWrapper<AudioModel>
{
    @Override
    public AudioModel getParcel()
    {
        return audioModel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // A new IdentityCollection per top-level write restarts keys for this parcel.
        write(audioModel, parcel, i, new org.parceler.IdentityCollection());
    }

    public static void write(AudioModel audiomodel, Parcel parcel, int i, org.parceler.IdentityCollection parcelcontext)
    {
        // Any key other than -1 marks an already-written model, so only that key is sent.
        int j = parcelcontext.getKey(audiomodel);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        }
        int k = parcelcontext.put(audiomodel);
        parcel.writeInt(k);
        // duration and size go out as longs before download_url; these fields are package-private,
        // which is what lets this same-package wrapper read and set them.
        parcel.writeLong(audiomodel.duration);
        parcel.writeLong(audiomodel.size);
        parcel.writeString(audiomodel.download_url);
    }

    public static AudioModel read(Parcel parcel, org.parceler.IdentityCollection parcelcontext)
    {
        AudioModel audiomodel;
        int i = parcel.readInt();
        // A known key returns the stored instance; a reserved key means it is mid-construction, so
        // an error is thrown.
        if (parcelcontext.containsKey(i))
        {
            if (parcelcontext.isReserved(i))
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            audiomodel = (AudioModel)parcelcontext.get(i);
        } else
        {
            int j;
            j = parcelcontext.reserve();
            audiomodel = new AudioModel();
            // The model is registered before its fields are read so back-references resolve to it.
            parcelcontext.put(j, audiomodel);
            audiomodel.duration = parcel.readLong();
            audiomodel.size = parcel.readLong();
            audiomodel.download_url = parcel.readString();
        }
        return audiomodel;
    }

    public static final class Creator
            implements android.os.Parcelable.Creator
    {

        @Override
        public final Object createFromParcel(Parcel parcel)
        {
            // Each unparcel starts with its own identity context.
            return new AudioModel$$Parcelable(AudioModel$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public final Object[] newArray(int i)
        {
            return new AudioModel$$Parcelable[i];
        }

    }


    public static final Creator CREATOR = new Creator();
    private AudioModel audioModel;

    public AudioModel$$Parcelable(AudioModel audiomodel)
    {
        audioModel = audiomodel;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
}
