/*
 * Wraps an AlbumMediaPostResponse so Android can pass it through a Parcel using Parceler's
 * identity scheme. write records each object once: a new object gets a fresh identity int followed
 * by its fields, while an object already in the IdentityCollection is written as that identity
 * alone. read consumes the same sequence in the same order, registering each new instance before
 * reading its fields so repeated references resolve to one object. CREATOR rebuilds a wrapper from
 * a parcel.
 */
package com.kakao.group.io.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.kakao.group.model.AlbumMediaModel;
import com.kakao.group.model.AlbumMediaModel$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AlbumMediaPostResponse$$Parcelable implements Parcelable, ParcelWrapper<AlbumMediaPostResponse> {
    /**
     * Android finds this static field by the name CREATOR when it unmarshals the wrapper.
     */
    public static final ParcelableCreator CREATOR = new ParcelableCreator();
    private AlbumMediaPostResponse albumMediaPostResponse$$0;

    public AlbumMediaPostResponse$$Parcelable(AlbumMediaPostResponse albumMediaPostResponse$$1) {
        albumMediaPostResponse$$0 = albumMediaPostResponse$$1;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // Each top-level write starts an empty IdentityCollection, so shared objects are tracked
        // only within this one parcel.
        write(albumMediaPostResponse$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(AlbumMediaPostResponse albumMediaPostResponse$$2, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // getKey returns -1 when this object has not yet been written in the current pass.
        int identity$$0 = identityMap$$0.getKey(albumMediaPostResponse$$2);
        if(identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(albumMediaPostResponse$$2));
            // The field order here must match read: revision string, then media count, then each
            // media record.
            parcel$$1.writeString(albumMediaPostResponse$$2.albumRevisionNo);
            if(albumMediaPostResponse$$2.albumMedia == null) {
                // -1 marks a null list, while an empty list writes 0, so read can tell the two
                // apart.
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(albumMediaPostResponse$$2.albumMedia.size());
                for(AlbumMediaModel albumMediaModel$$0 : albumMediaPostResponse$$2.albumMedia) {
                    // The same identityMap is passed down, so a media object reached twice is
                    // written in full only once.
                    AlbumMediaModel$$Parcelable.write(albumMediaModel$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public AlbumMediaPostResponse getParcel() {
        return albumMediaPostResponse$$0;
    }

    public static AlbumMediaPostResponse read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$2.readInt();
        AlbumMediaPostResponse albumMediaPostResponse$$3;
        if(identityMap$$1.containsKey(identity$$1)) {
            // A reserved but unfilled identity means that object is still being built, so a
            // reference cycle has reached it.
            if(identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            albumMediaPostResponse$$3 = (AlbumMediaPostResponse) identityMap$$1.get(identity$$1);
        } else {
            // Reserving and putting before the fields are read lets nested records that point back
            // here get this same instance.
            int reservation$$0 = identityMap$$1.reserve();
            albumMediaPostResponse$$3 = new AlbumMediaPostResponse();
            identityMap$$1.put(reservation$$0, albumMediaPostResponse$$3);
            albumMediaPostResponse$$3.albumRevisionNo = parcel$$2.readString();
            int int$$0 = parcel$$2.readInt();
            ArrayList<AlbumMediaModel> list$$0;
            // Any negative count, such as the -1 from write, restores null; a count of 2 reads two
            // AlbumMediaModel records.
            if(int$$0 < 0) {
                list$$0 = null;
            } else {
                list$$0 = new ArrayList<>(int$$0);
                for(int int$$1 = 0; int$$1 < int$$0; int$$1++) {
                    list$$0.add(AlbumMediaModel$$Parcelable.read(parcel$$2, identityMap$$1));
                }
            }
            albumMediaPostResponse$$3.albumMedia = list$$0;
        }
        return albumMediaPostResponse$$3;
    }

    public static final class ParcelableCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel$$3) {
            return new AlbumMediaPostResponse$$Parcelable(AlbumMediaPostResponse$$Parcelable.read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public final Object[] newArray(int size) {
            return new AlbumMediaPostResponse$$Parcelable[size];
        }
    }
}
