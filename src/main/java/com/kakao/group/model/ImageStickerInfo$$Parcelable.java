package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.a_2;
import org.parceler.d_2;

/**
 * Writes path, then centerX, centerY, scaleX, scaleY and angle; read() must use the same order.
 */
public class ImageStickerInfo$$Parcelable
    implements Parcelable, ParcelWrapper<ImageStickerInfo>
{

    private ImageStickerInfo imageStickerInfo$$0;
    public static final ImageStickerInfoParcelCreator CREATOR = new ImageStickerInfoParcelCreator();

    public ImageStickerInfo$$Parcelable(ImageStickerInfo imagestickerinfo)
    {
        imageStickerInfo$$0 = imagestickerinfo;
    }

    public static void write(ImageStickerInfo imagestickerinfo, Parcel parcel, int i, org.parceler.a_2 parcelcontext)
    {
        int j = parcelcontext.b(imagestickerinfo);
        // Any value other than -1 is written alone and no fields follow.
        if(j != -1)
        {
            parcel.writeInt(j);
        } else
        {
            parcel.writeInt(parcelcontext.a(imagestickerinfo));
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
        write(imageStickerInfo$$0, parcel, i, new org.parceler.a_2());
    }

    public static ImageStickerInfo read(Parcel parcel, org.parceler.a_2 parcelcontext)
    {
        int i = parcel.readInt();
        if(parcelcontext.a(i))
        {
            if(parcelcontext.b(i))
                throw new d_2("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (ImageStickerInfo)parcelcontext.c(i);
        } else
        {
            // All fields are read before construction because path is final and set only by the
            // constructor. The instance is passed to the context only afterwards.
            int j = parcelcontext.a(a_2.a);
            String s = parcel.readString();
            float centerX = parcel.readFloat();
            float centerY = parcel.readFloat();
            float scaleX = parcel.readFloat();
            float scaleY = parcel.readFloat();
            float angle = parcel.readFloat();
            ImageStickerInfo imagestickerinfo = new ImageStickerInfo(s, centerX, centerY, scaleX, scaleY, angle);
            parcelcontext.a(j, imagestickerinfo);
            return imagestickerinfo;
        }
    }

    public static final class ImageStickerInfoParcelCreator
        implements android.os.Parcelable.Creator
    {
        public final Object createFromParcel(Parcel parcel)
        {
            return new ImageStickerInfo$$Parcelable(ImageStickerInfo$$Parcelable.read(parcel,new a_2()));
        }

        public final Object[] newArray(int i)
        {
            return new ImageStickerInfo$$Parcelable[i];
        }

    };

}
