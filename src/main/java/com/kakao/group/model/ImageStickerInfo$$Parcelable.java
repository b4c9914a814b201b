/*
 * Moves an ImageStickerInfo into and out of an Android Parcel. Every record starts with an
 * IdentityCollection key, and a repeated instance is written as that key alone. A new one is
 * written with its path and then five floats: center x and y, scale x and y, and angle. Unlike the
 * other wrappers, read gathers all the values first and only then calls the model's constructor,
 * because path is final. The new object is registered under its reserved key only after it has
 * been built.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class ImageStickerInfo$$Parcelable
    implements Parcelable, ParcelWrapper<ImageStickerInfo>
{

    /**
     * The wrapped sticker; getParcel returns it and writeToParcel serializes it.
     */
    private ImageStickerInfo imageStickerInfo$$0;
    public static final ImageStickerInfoParcelCreator CREATOR = new ImageStickerInfoParcelCreator();

    public ImageStickerInfo$$Parcelable(ImageStickerInfo imagestickerinfo)
    {
        imageStickerInfo$$0 = imagestickerinfo;
    }

    /**
     * The float order written here must match the order in which read passes them to the
     * constructor.
     */
    public static void write(ImageStickerInfo imagestickerinfo, Parcel parcel, int i, org.parceler.IdentityCollection parcelcontext)
    {
        int j = parcelcontext.getKey(imagestickerinfo);
        if(j != -1)
        {
            parcel.writeInt(j);
        } else
        {
            parcel.writeInt(parcelcontext.put(imagestickerinfo));
            parcel.writeString(imagestickerinfo.path);
            parcel.writeFloat(imagestickerinfo.centerX);
            parcel.writeFloat(imagestickerinfo.centerY);
            parcel.writeFloat(imagestickerinfo.scaleX);
            parcel.writeFloat(imagestickerinfo.scaleY);
            parcel.writeFloat(imagestickerinfo.angle);
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public ImageStickerInfo getParcel()
    {
        return imageStickerInfo$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(imageStickerInfo$$0, parcel, i, new org.parceler.IdentityCollection());
    }

    public static ImageStickerInfo read(Parcel parcel, org.parceler.IdentityCollection parcelcontext)
    {
        int i = parcel.readInt();
        if(parcelcontext.containsKey(i))
        {
            // A reserved key with no object yet would mean the sticker is still being built.
            if(parcelcontext.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (ImageStickerInfo)parcelcontext.get(i);
        } else
        {
            // The key is reserved before the fields are read, but the object is stored only after
            // construction; this causes no trouble because every field is a string or a float with
            // no nested references.
            int j = parcelcontext.reserve();
            String s = parcel.readString();
            float centerX = parcel.readFloat();
            float centerY = parcel.readFloat();
            float scaleX = parcel.readFloat();
            float scaleY = parcel.readFloat();
            float angle = parcel.readFloat();
            // The constructor is needed because path is final and cannot be assigned after
            // creation.
            ImageStickerInfo imagestickerinfo = new ImageStickerInfo(s, centerX, centerY, scaleX, scaleY, angle);
            parcelcontext.put(j, imagestickerinfo);
            return imagestickerinfo;
        }
    }

    public static final class ImageStickerInfoParcelCreator
        implements android.os.Parcelable.Creator
    {
        public final Object createFromParcel(Parcel parcel)
        {
            // Each top-level read uses its own IdentityCollection, as writeToParcel does.
            return new ImageStickerInfo$$Parcelable(ImageStickerInfo$$Parcelable.read(parcel,new IdentityCollection()));
        }

        public final Object[] newArray(int i)
        {
            return new ImageStickerInfo$$Parcelable[i];
        }

    };

}
