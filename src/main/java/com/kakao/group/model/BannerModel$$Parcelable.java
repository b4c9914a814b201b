/*
 * Flattens a BannerModel into an Android Parcel and rebuilds it from one, using an
 * IdentityCollection so that each instance is written once and any later reference to it becomes a
 * bare integer key. writeToParcel starts a fresh collection and hands off to the static write, and
 * the CREATOR does the same with read and wraps the result. write and read must handle the same
 * fields in the same order: imageBgColor, imageUrl, name, link, linkType, id, imageAlign.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BannerModel$$Parcelable
    implements Parcelable, ParcelWrapper<BannerModel> {

    private BannerModel bannerModel$$0;

    public BannerModel$$Parcelable(BannerModel bannerModel$$2) {
        bannerModel$$0 = bannerModel$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(bannerModel$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(BannerModel bannerModel$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // A key other than -1 means this instance was already written in this pass, so only its
        // key goes out and its fields are not repeated.
        int identity = identityMap$$0.getKey(bannerModel$$1);
        if (identity != -1) {
            parcel$$1.writeInt(identity);
        } else {
            // put assigns the key that read will meet first, so the field writes after it must
            // stay in step with the reads in read.
            parcel$$1.writeInt(identityMap$$0.put(bannerModel$$1));
            parcel$$1.writeString(bannerModel$$1.imageBgColor);
            parcel$$1.writeString(bannerModel$$1.imageUrl);
            parcel$$1.writeString(bannerModel$$1.name);
            parcel$$1.writeString(bannerModel$$1.link);
            parcel$$1.writeString(bannerModel$$1.linkType);
            parcel$$1.writeInt(bannerModel$$1.id);
            parcel$$1.writeString(bannerModel$$1.imageAlign);
        }
    }

    public int describeContents() {
        return 0;
    }

    public BannerModel getParcel() {
        return bannerModel$$0;
    }

    public static final Creator<BannerModel$$Parcelable> CREATOR = new Creator<BannerModel$$Parcelable>() {
        public BannerModel$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new BannerModel$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        public BannerModel$$Parcelable[] newArray(int size) {
            return new BannerModel$$Parcelable[size];
        }
    };

    public static BannerModel read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
        BannerModel bannerModel$$3;
        int identity$$0 = parcel$$4.readInt();
        if (identityMap$$1.containsKey(identity$$0)) {
            // A key that is reserved but not yet filled means an instance refers back to itself
            // while it is still being built.
            if (identityMap$$1.isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            bannerModel$$3 = (BannerModel) identityMap$$1.get(identity$$0);
        } else {
            // The new instance is stored under its key before its fields are read, so any later
            // reference to the same key resolves to this object.
            int key$$0 = identityMap$$1.reserve();
            bannerModel$$3 = new BannerModel();
            identityMap$$1.put(key$$0, bannerModel$$3);
            bannerModel$$3.imageBgColor = parcel$$4.readString();
            bannerModel$$3.imageUrl = parcel$$4.readString();
            bannerModel$$3.name = parcel$$4.readString();
            bannerModel$$3.link = parcel$$4.readString();
            bannerModel$$3.linkType = parcel$$4.readString();
            bannerModel$$3.id = parcel$$4.readInt();
            bannerModel$$3.imageAlign = parcel$$4.readString();
        }
        return bannerModel$$3;
    }
}
