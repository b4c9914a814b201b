/*
 * Flattens a ScrapModel into an Android Parcel and rebuilds it, so the model can go wherever a
 * Parcelable is expected. writeToParcel and CREATOR each start a fresh IdentityCollection and hand
 * off to the static write and read. The application and comment fields are handled by their own
 * wrappers, which get the same collection. Each object is written in full only the first time it
 * is seen; after that only its key is written. The parcel carries no field names, so read must
 * consume values in exactly the order write produced them.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ScrapModel$$Parcelable implements Parcelable, ParcelWrapper<ScrapModel> {

    private ScrapModel scrapModel;
    /**
     * Android finds this static field by the name CREATOR when it recreates instances from a
     * parcel.
     */
    public static final ParcelCreator CREATOR = new ParcelCreator();

    public ScrapModel$$Parcelable(ScrapModel scrapModel) {
        this.scrapModel = scrapModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(scrapModel, parcel, flags, new IdentityCollection());
    }

    public static void write(ScrapModel scrapModel, Parcel parcel, int flags, IdentityCollection context) {
        // getKey yields -1 for an instance not yet in this collection; any other value is the key
        // it was given earlier.
        int identity = context.getKey(scrapModel);

        if (identity!=-1) {
            // Already written: only the key goes out, and read turns it back into the same object,
            // so shared references stay shared.
            parcel.writeInt(identity);
        } else {
            identity = context.put(scrapModel);
            parcel.writeInt(identity);

            java.util.ArrayList<String> list;
            list = scrapModel.image;

            // A null list is written as size -1, which keeps it distinct from an empty list,
            // written as size 0 with no elements.
            if (list == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(list.size());

                for (String stringModel : list) {
                    parcel.writeString(stringModel);
                }
            }

            parcel.writeInt(scrapModel.isOpengraph ? 1 : 0);
            parcel.writeString(scrapModel.description);
            parcel.writeString(scrapModel.storyWebUrl);
            parcel.writeString(scrapModel.title);
            parcel.writeString(scrapModel.type);
            parcel.writeString(scrapModel.url);
            parcel.writeString(scrapModel.storyPermission);
            parcel.writeString(scrapModel.videoUrl);
            // The nested model is written inline with the same context, so an instance already
            // seen in this parcel becomes a back-reference.
            ApplicationModel$$Parcelable.write(scrapModel.application, parcel, flags, context);
            parcel.writeString(scrapModel.musicArtist);
            parcel.writeString(scrapModel.host);
            parcel.writeString(scrapModel.requestedUrl);
            ScrapCommentModel$$Parcelable.write(scrapModel.comment, parcel, flags, context);
            parcel.writeString(scrapModel.musicAlbumTitle);
        }
    }

    @Override
    public ScrapModel getParcel() {
        return scrapModel;
    }

    public static ScrapModel read(Parcel parcel, IdentityCollection context) {
        int identity = parcel.readInt();
        ScrapModel scrapModel;
        if (context.containsKey(identity)) {
            // A reserved key whose object is not yet filled means a reference points back to an
            // object still being built, so this path throws instead of returning a half-made
            // instance.
            if (context.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            scrapModel = (ScrapModel) context.get(identity);
        } else {
            // On this branch a fresh key is reserved and the new instance is registered before any
            // field is read, so nested reads that point back to it can find it.
            identity = context.reserve();
            scrapModel = new ScrapModel();
            context.put(identity, scrapModel);

            java.util.ArrayList<String> list;
            int size;
            size = parcel.readInt();

            // A negative size is the null marker from write; size 2, for example, yields a list
            // filled by two readString calls.
            if (size < 0) {
                list = null;
            } else {
                list = new java.util.ArrayList<String>(size);

                for (int index = 0; index < size; index++) {
                    list.add(parcel.readString());
                }
            }

            scrapModel.image = list;
            scrapModel.isOpengraph = parcel.readInt() == 1;
            scrapModel.description = parcel.readString();
            scrapModel.storyWebUrl = parcel.readString();
            scrapModel.title = parcel.readString();
            scrapModel.type = parcel.readString();
            scrapModel.url = parcel.readString();
            scrapModel.storyPermission = parcel.readString();
            scrapModel.videoUrl = parcel.readString();
            scrapModel.application = ApplicationModel$$Parcelable.read(parcel, context);
            scrapModel.musicArtist = parcel.readString();
            scrapModel.host = parcel.readString();
            scrapModel.requestedUrl = parcel.readString();
            scrapModel.comment = ScrapCommentModel$$Parcelable.read(parcel, context);
            scrapModel.musicAlbumTitle = parcel.readString();
        }
        return scrapModel;
    }

    public static final class ParcelCreator implements Parcelable.Creator {

        @Override
        public final Object createFromParcel(Parcel parcel) {
            // Each top-level read uses its own identity collection, so back-references never reach
            // across separate parcels.
            return new ScrapModel$$Parcelable(ScrapModel$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public final Object[] newArray(int size) {
            return new ScrapModel$$Parcelable[size];
        }
    }
}
