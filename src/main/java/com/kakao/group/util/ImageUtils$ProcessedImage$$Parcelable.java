/*
 * Lets an ImageUtils.ProcessedImage travel through an Android Parcel by wrapping it as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel each start a fresh IdentityCollection and
 * hand off to the static write and read methods. Each record begins with an int identity key, so
 * an instance seen again in the same operation is stored and restored as a reference, not written
 * twice. A first occurrence is followed by imagePath and then mimeType, and read must take them
 * back in that same order.
 */
package com.kakao.group.util;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ImageUtils$ProcessedImage$$Parcelable implements Parcelable, ParcelWrapper<ImageUtils.ProcessedImage> {

    /**
     * The wrapped value: the one written by writeToParcel and the one returned by getParcel.
     */
    private ImageUtils.ProcessedImage processedImage$$0;

    public  ImageUtils$ProcessedImage$$Parcelable(ImageUtils.ProcessedImage inputProcessedImage$$0) {
    processedImage$$0 = inputProcessedImage$$0;
}

    @Override
    public ImageUtils.ProcessedImage getParcel() {
        return processedImage$$0;
    }

    public static final ProcessedImageCreator CREATOR = new ProcessedImageCreator();

    public static final class ProcessedImageCreator implements Parcelable.Creator<ImageUtils$ProcessedImage$$Parcelable> {
        @Override
        public final ImageUtils$ProcessedImage$$Parcelable createFromParcel(Parcel parcel$$5) {
            // A new IdentityCollection per parcel keeps identity keys from leaking between
            // separate unparcel calls.
            return new ImageUtils$ProcessedImage$$Parcelable(read(parcel$$5, new IdentityCollection()));
        }

        @Override
        public final ImageUtils$ProcessedImage$$Parcelable[] newArray(int size) {
            return new ImageUtils$ProcessedImage$$Parcelable[size];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$6, int flags) {
        // Starts with an empty identity context, so the top-level image is always written in full.
        write(processedImage$$0, parcel$$6, flags, new IdentityCollection());
    }

    public static void write(ImageUtils.ProcessedImage processedImage$$2, Parcel parcel$$7, int flags, IdentityCollection context$$2) {
        // A key of -1 means the instance has not been written yet in this context; any other value
        // means only the key is written.
        int identity$$2 = context$$2.getKey(processedImage$$2);
        if (identity$$2 != -1) {
            parcel$$7.writeInt(identity$$2);
        } else {
            // put assigns the key that is written first; the two strings follow in the order read
            // expects: path, then MIME type.
            parcel$$7.writeInt(context$$2.put(processedImage$$2));
            parcel$$7.writeString(processedImage$$2.imagePath);
            parcel$$7.writeString(processedImage$$2.mimeType);
        }
    }

    public static ImageUtils.ProcessedImage read(Parcel parcel$$8, IdentityCollection context$$3) {
        int identity$$3 = parcel$$8.readInt();
        // A known key returns the instance already rebuilt, so shared references come back as one
        // object.
        if (context$$3.containsKey(identity$$3)) {
            // A key that is reserved but not yet filled means the object is still being built and
            // is referenced again, which cannot be resolved.
            if (context$$3.isReserved(identity$$3)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ImageUtils.ProcessedImage) context$$3.get(identity$$3);
        }

        // The slot is reserved before the fields are read, so a nested reference back to this
        // object hits the isReserved check above.
        int reservation$$3 = context$$3.reserve();
        String imagePath$$3 = parcel$$8.readString();
        String mimeType$$3 = parcel$$8.readString();
        ImageUtils.ProcessedImage processedImage$$11 = new ImageUtils.ProcessedImage(imagePath$$3, mimeType$$3);
        // Replaces the reservation with the finished object, so later references to the same key
        // resolve to it.
        context$$3.put(reservation$$3, processedImage$$11);
        return processedImage$$11;
    }

}
