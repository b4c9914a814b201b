/*
 * Carries an ApplicationModel through an Android Parcel as an identity key followed by five
 * strings. read restores them in the same order into a new ApplicationModel. A shared
 * IdentityCollection turns a repeated model within one parcel into a key-only back-reference.
 * writeToParcel and CREATOR each start a fresh collection.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class ApplicationModel$$Parcelable
        implements Parcelable, ParcelWrapper<ApplicationModel>
{
    @Override
    public ApplicationModel getParcel()
    {
        return applicationModel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // A new IdentityCollection per top-level write, so keys restart with each parcel.
        write(applicationModel, parcel, i, new org.parceler.IdentityCollection());
    }

    public static void write(ApplicationModel applicationmodel, Parcel parcel, int i, org.parceler.IdentityCollection parcelcontext)
    {
        // -1 means the model is not yet in this parcel; any other key is written alone so read
        // returns the same instance.
        int j = parcelcontext.getKey(applicationmodel);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        }
        int k = parcelcontext.put(applicationmodel);
        parcel.writeInt(k);
        // The parcel stores no field names, so read must take these five strings in exactly this
        // order.
        parcel.writeString(applicationmodel.name);
        parcel.writeString(applicationmodel.actionUrl);
        parcel.writeString(applicationmodel.packageId);
        parcel.writeString(applicationmodel.iconUrl);
        parcel.writeString(applicationmodel.installUrl);
    }

    public static ApplicationModel read(Parcel parcel, org.parceler.IdentityCollection parcelcontext)
    {
        ApplicationModel applicationmodel;
        int i = parcel.readInt();
        // A known key returns the stored instance; a reserved key means it is still being built,
        // so an error is thrown.
        if (parcelcontext.containsKey(i))
        {
            if (parcelcontext.isReserved(i))
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            applicationmodel = (ApplicationModel)parcelcontext.get(i);
        } else
        {
            int j;
            j = parcelcontext.reserve();
            applicationmodel = new ApplicationModel();
            // The model is registered before its fields are read, so back-references to it resolve
            // here.
            parcelcontext.put(j, applicationmodel);
            applicationmodel.name = parcel.readString();
            applicationmodel.actionUrl = parcel.readString();
            applicationmodel.packageId = parcel.readString();
            applicationmodel.iconUrl = parcel.readString();
            applicationmodel.installUrl = parcel.readString();
        }
        return applicationmodel;
    }

    public static final class Creator
            implements android.os.Parcelable.Creator
    {

        @Override
        public final Object createFromParcel(Parcel parcel)
        {
            // Each unparcel uses its own identity context.
            return new ApplicationModel$$Parcelable(ApplicationModel$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public final Object[] newArray(int i)
        {
            return new ApplicationModel$$Parcelable[i];
        }

    }


    /**
     * Android finds this field by name to rebuild the wrapper.
     */
    public static final Creator CREATOR = new Creator();
    private ApplicationModel applicationModel;

    public ApplicationModel$$Parcelable(ApplicationModel applicationmodel)
    {
        applicationModel = applicationmodel;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
}
