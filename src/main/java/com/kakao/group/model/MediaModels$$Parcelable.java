/*
 * Writes a MediaModels into an Android Parcel as its identity int, then the image list, then the
 * video list. Each list is a count followed by each item written through MediaModel's own wrapper.
 * The same IdentityCollection is passed down to every item, so a MediaModel shared between the
 * lists, or seen earlier in the parcel, is written once and afterwards only by identity. read
 * builds the container only after both lists are read, because MediaModels takes its lists in its
 * constructor.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MediaModels$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<com.kakao.group.model.MediaModels> {

    private com.kakao.group.model.MediaModels mediaModels;

    public MediaModels$$Parcelable(com.kakao.group.model.MediaModels mediaModels) {
        this.mediaModels = mediaModels;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(mediaModels, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.kakao.group.model.MediaModels mediaModels, Parcel parcel, int flags, org.parceler.IdentityCollection parcelContext) {
        int identity = parcelContext.getKey(mediaModels);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            identity = parcelContext.put(mediaModels);
            parcel.writeInt(identity);
            if (mediaModels.getImages() == null) {
                // -1 marks a null list, which differs from an empty list that writes 0; read maps
                // any negative count back to null.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(mediaModels.getImages().size());
                for (com.kakao.group.model.MediaModel mediaModel : mediaModels.getImages()) {
                    // Passing the shared context down means an item already written appears here
                    // only as its identity.
                    com.kakao.group.model.MediaModel$$Parcelable.write(mediaModel, parcel, flags, parcelContext);
                }
            }
            if (mediaModels.getVideos() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(mediaModels.getVideos().size());
                for (com.kakao.group.model.MediaModel mediaModel : mediaModels.getVideos()) {
                    com.kakao.group.model.MediaModel$$Parcelable.write(mediaModel, parcel, flags, parcelContext);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.kakao.group.model.MediaModels getParcel() {
        return mediaModels;
    }

    public static com.kakao.group.model.MediaModels read(Parcel parcel, org.parceler.IdentityCollection parcelContext) {
        int identity = parcel.readInt();
        com.kakao.group.model.MediaModels mediaModels;
        if (parcelContext.containsKey(identity)) {
            if (parcelContext.isReserved(identity)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            mediaModels = (com.kakao.group.model.MediaModels) parcelContext.get(identity);
        } else {
            // The key is reserved now but filled only at the end, so it stays reserved while the
            // lists are read; an item pointing back to this container would hit the reserved check
            // and throw.
            int key = parcelContext.reserve();
            ArrayList<com.kakao.group.model.MediaModel> images;
            int size;
            size = parcel.readInt();
            if (size < 0) {
                images = null;
            } else {
                // For example, a count of 3 reads three MediaModel records in a row, each starting
                // with its own identity int.
                images = new ArrayList<com.kakao.group.model.MediaModel>(size);
                for (int i = 0; i < size; i++) {
                    images.add(com.kakao.group.model.MediaModel$$Parcelable.read(parcel, parcelContext));
                }
            }
            ArrayList<com.kakao.group.model.MediaModel> videos;
            size = parcel.readInt();
            if (size < 0) {
                videos = null;
            } else {
                videos = new ArrayList<com.kakao.group.model.MediaModel>(size);
                for (int i = 0; i < size; i++) {
                    videos.add(com.kakao.group.model.MediaModel$$Parcelable.read(parcel, parcelContext));
                }
            }
            // Created only here, after both lists exist, because the constructor takes them; the
            // lists are handed over as read.
            mediaModels = new com.kakao.group.model.MediaModels(images, videos);
            // Only now does the reserved key hold an object, so later identities that refer to
            // this container can resolve.
            parcelContext.put(key, mediaModels);
        }
        return mediaModels;
    }

    public static final Creator CREATOR = new Creator();
    public static final class Creator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            // Each top-level unparcel starts a fresh identity collection.
            return new MediaModels$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public final Object[] newArray(int size) {
            return new MediaModels$$Parcelable[size];
        }
    }

}
