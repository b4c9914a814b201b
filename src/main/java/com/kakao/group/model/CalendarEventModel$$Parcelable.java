/*
 * Writes a CalendarEventModel into an Android Parcel field by field and rebuilds it from one,
 * using Parceler's IdentityCollection so each instance is stored once per parcel. writeToParcel
 * and CREATOR.createFromParcel each start a fresh IdentityCollection and pass it to the static
 * write and read, which can also take a shared context when the model sits inside a larger parcel.
 * read must consume values in exactly the order write produces them: the identity key first, then
 * the fields in a fixed sequence. Adding, removing or reordering a field therefore needs the same
 * change in both methods.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CalendarEventModel$$Parcelable
    implements Parcelable, ParcelWrapper<com.kakao.group.model.CalendarEventModel> {

    /**
     * Android looks up this public static field named CREATOR to rebuild the wrapper when the
     * Parcelable is read back.
     */
    public static final ParcelableCreator CREATOR = new ParcelableCreator();

    /**
     * The wrapped model, held as the constructor received it; getParcel returns this same
     * reference.
     */
    private com.kakao.group.model.CalendarEventModel calendarEventModel$$0;

    public CalendarEventModel$$Parcelable(com.kakao.group.model.CalendarEventModel model) {
        calendarEventModel$$0 = model;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        IdentityCollection parcelContext;
        parcelContext = new IdentityCollection();
        write(calendarEventModel$$0, parcel, flags, parcelContext);
    }

    /**
     * Writes an int key before any field. A model already in the context is written only as its
     * key, so a second reference to the same instance costs one int and reads back as the same
     * object.
     */
    public static void write(com.kakao.group.model.CalendarEventModel object, Parcel parcel, int flags,
        IdentityCollection context) {
        // getKey gives -1 for an instance the context has not seen yet.
        int existingKey = context.getKey(object);
        if (existingKey != -1) {
            parcel.writeInt(existingKey);
            return;
        }
        int newKey = context.put(object);
        parcel.writeInt(newKey);
        parcel.writeInt(object.icon);
        parcel.writeString(object.description);
        // Enums travel as their constant name, and a null enum as a null string, which readString
        // hands back as null in read.
        String nullTypeName = null;
        com.kakao.group.model.CalendarEventModel.EventType enumVal;
        if (object.type == null) {
            enumVal = null;
        } else {
            enumVal = object.type;
        }
        parcel.writeString(enumVal == null ? nullTypeName : enumVal.name());
        parcel.writeInt(object.alarmBefore);
        parcel.writeString(object.repeatExceptDays);
        // Booleans are stored as ints, 1 for true and 0 for false; read treats only 1 as true.
        parcel.writeInt(object.allDay ? 1 : 0);
        parcel.writeString(object.displayEndAt);
        parcel.writeString(object.id);
        parcel.writeInt(object.displayDDay);
        parcel.writeString(object.profileImageUrl);
        parcel.writeString(object.startAt);
        parcel.writeInt(object.lunar ? 1 : 0);
        parcel.writeString(object.displayStartAt);
        parcel.writeInt(object.display ? 1 : 0);
        String nullRepeatTypeName = null;
        com.kakao.group.model.CalendarEventModel.RepeatType enumVal$$1;
        if (object.repeatType != null) {
            enumVal$$1 = object.repeatType;
        } else {
            enumVal$$1 = null;
        }
        // repeatType defaults to NONE in the model, but an explicit null is still written as a
        // null string and restored as null.
        parcel.writeString(enumVal$$1 != null ? enumVal$$1.name() : nullRepeatTypeName);
        parcel.writeString(object.displayLunarEndAt);
        parcel.writeInt(object.permission);
        parcel.writeString(object.endAt);
        parcel.writeInt(object.userId);
        parcel.writeString(object.repeatKey);
        parcel.writeString(object.displayLunarStartAt);
        parcel.writeInt(object.dDay ? 1 : 0);
        parcel.writeString(object.authorName);
        parcel.writeString(object.name);
        parcel.writeString(object.location);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.kakao.group.model.CalendarEventModel getParcel() {
        return calendarEventModel$$0;
    }

    /**
     * Reads the identity key first. A known key returns the instance already built under it; an
     * unknown one creates a new model and fills it field by field in write's order.
     */
    public static com.kakao.group.model.CalendarEventModel read(Parcel parcel,
        IdentityCollection context) {
        int identity = parcel.readInt();
        com.kakao.group.model.CalendarEventModel model1;
        if (context.containsKey(identity)) {
            // A key that is reserved but has no instance yet means the parcel refers back to an
            // object still under construction, so reading stops with an exception.
            if (context.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building " +
                    "Parcelable and deseralization cannot continue.  This error is most likely due to " +
                    "using @ParcelConstructor or @ParcelFactory.");
            }

            model1 = (com.kakao.group.model.CalendarEventModel)context.get(identity);

        } else {
            com.kakao.group.model.CalendarEventModel calendarEventModel1;
            com.kakao.group.model.CalendarEventModel.RepeatType repeatType;
            // Reserving a key and storing the empty model before reading any field lets later
            // entries in the same parcel that carry this key resolve to this instance.
            int type = context.reserve();
            calendarEventModel1 = new com.kakao.group.model.CalendarEventModel();
            context.put(type, calendarEventModel1);
            calendarEventModel1.icon = parcel.readInt();
            calendarEventModel1.description = parcel.readString();
            com.kakao.group.model.CalendarEventModel.EventType eventType;
            // Enum.valueOf throws IllegalArgumentException if the name matches no EventType
            // constant.
            String typeName = parcel.readString();
            if (typeName != null) {
                eventType = (com.kakao.group.model.CalendarEventModel.EventType)Enum.valueOf(com.kakao.group.model.CalendarEventModel.EventType.class, typeName);
            } else {
                eventType = null;
            }
            calendarEventModel1.type = eventType;
            calendarEventModel1.alarmBefore = parcel.readInt();
            calendarEventModel1.repeatExceptDays = parcel.readString();
            calendarEventModel1.allDay = parcel.readInt() == 1;
            calendarEventModel1.displayEndAt = parcel.readString();
            calendarEventModel1.id = parcel.readString();
            calendarEventModel1.displayDDay = parcel.readInt();
            calendarEventModel1.profileImageUrl = parcel.readString();
            calendarEventModel1.startAt = parcel.readString();
            calendarEventModel1.lunar = parcel.readInt() == 1;
            calendarEventModel1.displayStartAt = parcel.readString();
            calendarEventModel1.display = parcel.readInt() == 1;
            String repeatTypeName = parcel.readString();
            if (repeatTypeName != null) {
                repeatType = (com.kakao.group.model.CalendarEventModel.RepeatType)Enum.valueOf(com.kakao.group.model.CalendarEventModel.RepeatType.class, repeatTypeName);
            } else {
                repeatType = null;
            }
            calendarEventModel1.repeatType = repeatType;
            calendarEventModel1.displayLunarEndAt = parcel.readString();
            calendarEventModel1.permission = parcel.readInt();
            calendarEventModel1.endAt = parcel.readString();
            calendarEventModel1.userId = parcel.readInt();
            calendarEventModel1.repeatKey = parcel.readString();
            calendarEventModel1.displayLunarStartAt = parcel.readString();
            calendarEventModel1.dDay = parcel.readInt() == 1;
            calendarEventModel1.authorName = parcel.readString();
            calendarEventModel1.name = parcel.readString();
            calendarEventModel1.location = parcel.readString();
            model1 = calendarEventModel1;
        }
        return model1;
    }

    public static final class ParcelableCreator implements Parcelable.Creator {

        @Override
        public final Object createFromParcel(Parcel parcel) {
            // Each top-level read gets its own IdentityCollection, so identity keys are shared
            // only within one parcel.
            return new com.kakao.group.model.CalendarEventModel$$Parcelable(com.kakao.group.model.CalendarEventModel$$Parcelable
                .read(parcel, new IdentityCollection()));
        }

        @Override
        public final Object[] newArray(int size) {
            return new com.kakao.group.model.CalendarEventModel$$Parcelable[size];
        }
    }
}
