package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Layout is path, then duration. read keeps the same order.
 */
public class AudioPostingModel$$Parcelable implements Parcelable, ParcelWrapper<AudioPostingModel> {

    private AudioPostingModel audioPostingModel;
    public static final Creator CREATOR = new Creator();

    public AudioPostingModel$$Parcelable(AudioPostingModel audioPostingModel) {
        this.audioPostingModel = audioPostingModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public AudioPostingModel getParcel() {
        return audioPostingModel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(audioPostingModel, parcel, flags, new IdentityCollection());
    }

    public static void write(AudioPostingModel audioPostingModel, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(audioPostingModel);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(audioPostingModel));
        parcel.writeString(audioPostingModel.path);
        parcel.writeLong(audioPostingModel.duration);
    }

    public static AudioPostingModel read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (AudioPostingModel) identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        AudioPostingModel audioPostingModel = new AudioPostingModel();
        identityMap.put(reservation, audioPostingModel);
        audioPostingModel.path = parcel.readString();
        audioPostingModel.duration = parcel.readLong();
        identityMap.put(identity, audioPostingModel);
        return audioPostingModel;
    }

    public static final class Creator implements Parcelable.Creator<AudioPostingModel$$Parcelable> {
        @Override
        public AudioPostingModel$$Parcelable createFromParcel(Parcel parcel) {
            return new AudioPostingModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public AudioPostingModel$$Parcelable[] newArray(int size) {
            return new AudioPostingModel$$Parcelable[size];
        }
    }
}
