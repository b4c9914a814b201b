/*
 * Wraps an ImageEditInfo so it can travel inside an Android Parcel, and reads it back. The static
 * write and read methods share an IdentityCollection. An instance already seen in the current
 * parcel is written as just its integer key, and on reading that key yields the same object again.
 * Fields are written in a fixed order that read must follow exactly: crop rect, rotation, editor
 * height, source width, sticker list, editor width, thumbnail URL, then filter name. Stickers are
 * delegated to ImageStickerInfo$$Parcelable with the same context, so identity is tracked across
 * the whole object graph.
 */
package com.kakao.group.model;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.kakao.group.filter.FilterType;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.ParcelWrapper;
import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class ImageEditInfo$$Parcelable
    implements Parcelable, ParcelWrapper<ImageEditInfo>
{

    /**
     * The wrapped model; writeToParcel serializes it and getParcel hands it back after
     * createFromParcel.
     */
    private ImageEditInfo imageEditInfo$$0;
    /**
     * Android looks up this static CREATOR field by name to rebuild the wrapper from a parcel.
     */
    public static final ImageEditInfoParcelCreator CREATOR = new ImageEditInfoParcelCreator();

    public ImageEditInfo$$Parcelable(ImageEditInfo imageEditInfo)
    {
        imageEditInfo$$0 = imageEditInfo;
    }

    /**
     * The first int written is always an identity key: either the existing key of an already
     * written instance, or a new one from put followed by all fields.
     */
    public static void write(ImageEditInfo imageEditInfo, Parcel parcel, int i, org.parceler.IdentityCollection parcelcontext)
    {
        // getKey yields -1 for an instance not yet written in this parcel.
        int j = parcelcontext.getKey(imageEditInfo);
        if(j != -1)
        {
            parcel.writeInt(j);
        } else
        {
            parcel.writeInt(parcelcontext.put(imageEditInfo));
            // The Rect goes through Android's own Parcelable path, and read restores it with this
            // class's class loader.
            parcel.writeParcelable(imageEditInfo.cropRect, i);
            parcel.writeInt(imageEditInfo.rotateDegree);
            parcel.writeInt(imageEditInfo.stickerEditorHeight);
            parcel.writeInt(imageEditInfo.scaledCropSourceWidth);
            if(imageEditInfo.stickerImageList == null)
            {
                // A count of -1 marks a null list, so read can tell it apart from an empty list,
                // which is written as 0.
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(imageEditInfo.stickerImageList.size());
                ImageStickerInfo imagestickerinfo;
                // Each sticker is written through its own wrapper using the same context, so a
                // sticker object that appears twice is written in full once and then only by key.
                for(Iterator iterator = imageEditInfo.stickerImageList.iterator(); iterator.hasNext(); ImageStickerInfo$$Parcelable.write(imagestickerinfo, parcel, i, parcelcontext))
                    imagestickerinfo = (ImageStickerInfo)iterator.next();

            }
            parcel.writeInt(imageEditInfo.stickerEditorWidth);
            parcel.writeString(imageEditInfo.preprocessedThumbnailImageUrl);
            FilterType filtertype;
            if(imageEditInfo.filterType == null)
                filtertype = null;
            else
                filtertype = imageEditInfo.filterType;
            // The enum travels by constant name, and read rebuilds it with Enum.valueOf, so
            // renaming a FilterType constant makes older parcels unreadable.
            parcel.writeString(filtertype == null ? null : filtertype.name());
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public ImageEditInfo getParcel()
    {
        return imageEditInfo$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        // A fresh IdentityCollection is created for each top-level write; keys only mean something
        // within one parcel.
        write(imageEditInfo$$0, parcel, i, new org.parceler.IdentityCollection());
    }

    /**
     * Mirrors write: the first int is a key; a known key returns the instance already built, and
     * an unknown one builds a new instance from the fields that follow.
     */
    public static ImageEditInfo read(Parcel parcel, org.parceler.IdentityCollection parcelcontext)
    {
        ImageEditInfo imageeditinfo;
        FilterType filtertype;
        int j = parcel.readInt();
        if(parcelcontext.containsKey(j))
        {
            // A key that is reserved but has no object yet would mean the instance is still being
            // constructed, so it cannot be handed out.
            if(parcelcontext.isReserved(j))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            imageeditinfo = (ImageEditInfo)parcelcontext.get(j);
        } else
        {
            // The empty instance is registered under its reserved key before any field is read, so
            // a nested back-reference to it resolves to this same, partly filled object.
            int k = parcelcontext.reserve();
            imageeditinfo = new ImageEditInfo();
            parcelcontext.put(k, imageeditinfo);
            imageeditinfo.cropRect = (Rect)parcel.readParcelable(ImageEditInfo$$Parcelable.class.getClassLoader());
            imageeditinfo.rotateDegree = parcel.readInt();
            imageeditinfo.stickerEditorHeight = parcel.readInt();
            imageeditinfo.scaledCropSourceWidth = parcel.readInt();
            int l = parcel.readInt();
            ArrayList<ImageStickerInfo> list;
            // Any negative count, which write only ever emits as -1, restores a null list rather
            // than an empty one.
            if(l < 0)
            {
                list = null;
            } else
            {
                // The list is presized to the count that was written, for example 3 stickers give
                // capacity 3.
                list = new ArrayList<>(l);
                for(int index = 0; index < l; index++)
                    list.add(ImageStickerInfo$$Parcelable.read(parcel, parcelcontext));

            }
            imageeditinfo.stickerImageList = list;
            imageeditinfo.stickerEditorWidth = parcel.readInt();
            imageeditinfo.preprocessedThumbnailImageUrl = parcel.readString();
            String s = parcel.readString();
            if(s == null)
                filtertype = null;
            else
                filtertype = Enum.valueOf(FilterType.class, s);
            imageeditinfo.filterType = filtertype;
        }
        return imageeditinfo;
    }

    public static final class ImageEditInfoParcelCreator
        implements android.os.Parcelable.Creator
    {

        public final Object createFromParcel(Parcel parcel)
        {
            // Reading starts with a new IdentityCollection, matching the fresh one that
            // writeToParcel uses.
            return new ImageEditInfo$$Parcelable(ImageEditInfo$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public final Object[] newArray(int i)
        {
            // Android calls newArray when it needs a typed array of wrappers.
            return new ImageEditInfo$$Parcelable[i];
        }

    }

}
