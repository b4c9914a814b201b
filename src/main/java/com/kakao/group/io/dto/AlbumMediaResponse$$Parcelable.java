/*
 * Parceler wrapper that moves an AlbumMediaResponse through an Android Parcel. write emits an
 * identity int and, only for an object not yet seen in this pass, the album, the single media item
 * and the group, each through its own helper sharing one IdentityCollection. read consumes that
 * sequence in the same order, registering the new instance before the nested reads. CREATOR starts
 * a fresh IdentityCollection for each top-level unmarshal.
 */
package com.kakao.group.io.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.kakao.group.model.AlbumMediaModel$$Parcelable;
import com.kakao.group.model.AlbumModel$$Parcelable;
import com.kakao.group.model.GroupModel$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AlbumMediaResponse$$Parcelable implements Parcelable, ParcelWrapper<AlbumMediaResponse> {
    /**
     * Android looks up this static field by the name CREATOR.
     */
    public static final ParcelableCreator CREATOR = new ParcelableCreator();
    private AlbumMediaResponse albumMediaResponse$$0;

    public AlbumMediaResponse$$Parcelable(AlbumMediaResponse albumMediaResponse$$1) {
        albumMediaResponse$$0 = albumMediaResponse$$1;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(albumMediaResponse$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(AlbumMediaResponse albumMediaResponse$$2, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(albumMediaResponse$$2);
        if(identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            // put assigns and returns the next identity, which read later uses as the map key for
            // this object.
            parcel$$1.writeInt(identityMap$$0.put(albumMediaResponse$$2));
            // The nested writes must keep the album, media, group order, because read takes them
            // back in that order and a swap would decode one model's data as another's.
            AlbumModel$$Parcelable.write(albumMediaResponse$$2.album, parcel$$1, flags$$0, identityMap$$0);
            AlbumMediaModel$$Parcelable.write(albumMediaResponse$$2.albumMedia, parcel$$1, flags$$0, identityMap$$0);
            GroupModel$$Parcelable.write(albumMediaResponse$$2.group, parcel$$1, flags$$0, identityMap$$0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public AlbumMediaResponse getParcel() {
        return albumMediaResponse$$0;
    }

    public static AlbumMediaResponse read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$2.readInt();
        AlbumMediaResponse albumMediaResponse$$3;
        if(identityMap$$1.containsKey(identity$$1)) {
            // isReserved is true while the instance under that identity is still being filled,
            // which signals a reference loop.
            if(identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            albumMediaResponse$$3 = (AlbumMediaResponse) identityMap$$1.get(identity$$1);
        } else {
            // reserve claims the next identity slot, in step with the numbering put used during
            // write.
            int reservation$$0 = identityMap$$1.reserve();
            albumMediaResponse$$3 = new AlbumMediaResponse();
            // Registering before the nested reads lets a nested model that refers back here
            // receive this same instance.
            identityMap$$1.put(reservation$$0, albumMediaResponse$$3);
            albumMediaResponse$$3.album = AlbumModel$$Parcelable.read(parcel$$2, identityMap$$1);
            albumMediaResponse$$3.albumMedia = AlbumMediaModel$$Parcelable.read(parcel$$2, identityMap$$1);
            albumMediaResponse$$3.group = GroupModel$$Parcelable.read(parcel$$2, identityMap$$1);
        }
        return albumMediaResponse$$3;
    }

    public static final class ParcelableCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel$$3) {
            return new AlbumMediaResponse$$Parcelable(AlbumMediaResponse$$Parcelable.read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public final Object[] newArray(int size) {
            return new AlbumMediaResponse$$Parcelable[size];
        }
    }
}
