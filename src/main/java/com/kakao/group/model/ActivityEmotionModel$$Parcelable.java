/*
 * Moves an ActivityEmotionModel through an Android Parcel. writeToParcel and the Creator each
 * start a fresh IdentityCollection and hand it to the static write and read. Other wrappers call
 * those same methods with their own shared map, so an instance met twice in one parcel is written
 * once and afterwards referenced by its integer key. write emits that key and then five fields in
 * a fixed order, and read must consume them in exactly that order or every later value in the
 * parcel shifts.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ActivityEmotionModel$$Parcelable implements Parcelable, ParcelWrapper<ActivityEmotionModel>
{
    private ActivityEmotionModel activityEmotionModel;
    /**
     * Android rebuilds the wrapper through this public static field, which must be named CREATOR.
     */
    public static final ActivityEmotionModel$$Parcelable.Creator CREATOR;
    
    public ActivityEmotionModel$$Parcelable(final ActivityEmotionModel activityEmotionModel) {
        super();
        this.activityEmotionModel = activityEmotionModel;
    }
    
    static {
        CREATOR = new Creator();
    }
    
    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        write(this.activityEmotionModel, parcel, flags, new IdentityCollection());
    }
    
    public static void write(final ActivityEmotionModel activityEmotionModel, final Parcel parcel, final int flags, final IdentityCollection identityMap) {
        // An instance already written is referenced by its identity only
        final int identity = identityMap.getKey(activityEmotionModel);
        // getKey gives -1 for an instance not yet in the map. Any other value is a back-reference,
        // so only the key is written and no field data follows. For example, the same emotion
        // appearing in a list and again as myEmotion is written in full the first time and as a
        // bare key the second.
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // put registers the instance and returns its new key. The key is written ahead of the
        // fields so that read can reserve the matching slot before reading them.
        parcel.writeInt(identityMap.put(activityEmotionModel));
        parcel.writeString(activityEmotionModel.activityId);
        // actor goes through the platform Parcelable mechanism and is not tracked in identityMap,
        // so a repeated actor is written in full each time.
        parcel.writeParcelable(activityEmotionModel.actor, flags);
        parcel.writeString(activityEmotionModel.emotion);
        parcel.writeString(activityEmotionModel.id);
        parcel.writeString(activityEmotionModel.updatedAt);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public ActivityEmotionModel getParcel() {
        return this.activityEmotionModel;
    }
    
    /**
     * Mirrors write. When identityMap.containsKey(identity) holds, no field data follows and the stored
     * instance is returned, or an exception is thrown if identityMap.isReserved(identity) also holds.
     */
    public static ActivityEmotionModel read(final Parcel parcel, final IdentityCollection identityMap) {
        final int identity = parcel.readInt();
        ActivityEmotionModel activityEmotionModel;
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            activityEmotionModel = (ActivityEmotionModel)identityMap.get(identity);
        }
        else {
            // The slot is reserved and the empty instance is stored before any field is read, so a
            // nested reference back to this instance resolves to it instead of starting a new
            // read.
            final int reservation = identityMap.reserve();
            activityEmotionModel = new ActivityEmotionModel();
            identityMap.put(reservation, activityEmotionModel);
            activityEmotionModel.activityId = parcel.readString();
            // This class's loader is used to locate GroupMemberModel's Creator.
            activityEmotionModel.actor = (GroupMemberModel)parcel.readParcelable(ActivityEmotionModel$$Parcelable.class.getClassLoader());
            activityEmotionModel.emotion = parcel.readString();
            activityEmotionModel.id = parcel.readString();
            activityEmotionModel.updatedAt = parcel.readString();
        }
        return activityEmotionModel;
    }
    
    public static final class Creator implements android.os.Parcelable.Creator
    {
        @Override
        public final Object createFromParcel(final Parcel parcel) {
            // Each top-level parcel gets its own identity map, so keys only have meaning inside
            // that one parcel.
            return new ActivityEmotionModel$$Parcelable(ActivityEmotionModel$$Parcelable.read(parcel, new IdentityCollection()));
        }
        
        @Override
        public final Object[] newArray(final int size) {
            return new ActivityEmotionModel$$Parcelable[size];
        }
    }
}
