/*
 * Writes a SettingModel into an Android Parcel and reads it back. The flags, sound names and id
 * are written as plain values, and the list of group settings is written element by element
 * through each element's own wrapper. All nested writes and reads share one IdentityCollection, so
 * an object that appears more than once in a parcel is written in full only the first time.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SettingModel$$Parcelable implements Parcelable, ParcelWrapper<SettingModel> {

    private SettingModel settingModel;
    /**
     * Android finds this static field by the name CREATOR when it recreates instances from a
     * parcel.
     */
    public static final ParcelCreator CREATOR = new ParcelCreator();

    public SettingModel$$Parcelable(SettingModel settingModel) {
        this.settingModel = settingModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(settingModel, parcel, flags, new IdentityCollection());
    }

    public static void write(SettingModel settingModel, Parcel parcel, int flags, IdentityCollection context) {
        // getKey yields -1 for an instance not yet seen in this collection; any other value is its
        // earlier key, which becomes the only thing written.
        int identity = context.getKey(settingModel);

        if (identity!=-1) {
            parcel.writeInt(identity);
        } else {
            identity = context.put(settingModel);
            parcel.writeInt(identity);

            // The order of fields here is the wire format. read must consume the same fields, with
            // the same types and in the same order, so any added or moved field has to change both
            // methods together.
            parcel.writeInt(settingModel.popupNewsOn ? 1 : 0);
            parcel.writeString(settingModel.chatNotiSound);
            parcel.writeString(settingModel.postNotiSound);
            parcel.writeInt(settingModel.pushPreviewOn ? 1 : 0);
            parcel.writeString(settingModel.commentNotiSound);
            parcel.writeInt(settingModel.soundOn ? 1 : 0);
            parcel.writeInt(settingModel.popupChatOn ? 1 : 0);
            parcel.writeInt(settingModel.agreedBirthday ? 1 : 0);

            java.util.List<GroupSettingModel> groupSettingsList;
            groupSettingsList = settingModel.groupSettings;

            // A null list is written as size -1; an empty list is written as size 0 and comes back
            // empty, not null.
            if (groupSettingsList == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(groupSettingsList.size());

                for (GroupSettingModel groupSettingsListElement : groupSettingsList) {
                    // Each element is written with the shared context, so a GroupSettingModel
                    // instance that appears twice is written once and read back as a single
                    // object.
                    GroupSettingModel$$Parcelable.write(groupSettingsListElement, parcel, flags, context);
                }
            }

            parcel.writeInt(settingModel.id);
            parcel.writeInt(settingModel.agreedLocation ? 1 : 0);
            parcel.writeInt(settingModel.pushOn ? 1 : 0);
            parcel.writeInt(settingModel.vibrationOn ? 1 : 0);
        }
    }

    @Override
    public SettingModel getParcel() {
        return settingModel;
    }

    public static SettingModel read(Parcel parcel, IdentityCollection context) {
        int identity = parcel.readInt();
        SettingModel settingModel;
        if (context.containsKey(identity)) {
            if (context.isReserved(identity)) {
                // A reserved key whose object is not yet filled means a reference points back to
                // an object still being built, so reading stops with an exception.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            settingModel = (SettingModel) context.get(identity);
        } else {
            // The new instance is registered before its fields are read, so nested elements that
            // refer back to it resolve to this object.
            identity = context.reserve();
            settingModel = new SettingModel();
            context.put(identity, settingModel);

            settingModel.popupNewsOn = parcel.readInt() == 1;
            settingModel.chatNotiSound = parcel.readString();
            settingModel.postNotiSound = parcel.readString();
            settingModel.pushPreviewOn = parcel.readInt() == 1;
            settingModel.commentNotiSound = parcel.readString();
            settingModel.soundOn = parcel.readInt() == 1;
            settingModel.popupChatOn = parcel.readInt() == 1;
            settingModel.agreedBirthday = parcel.readInt() == 1;

            java.util.List<GroupSettingModel> groupSettingsList;
            int groupSettingsListSize;
            groupSettingsListSize = parcel.readInt();

            if (groupSettingsListSize < 0) {
                groupSettingsList = null;
            } else {
                // Always rebuilt as an ArrayList, whatever List type was written.
                groupSettingsList = new java.util.ArrayList<GroupSettingModel>(groupSettingsListSize);

                for (int groupSettingsListIndex = 0; groupSettingsListIndex < groupSettingsListSize; groupSettingsListIndex++) {
                    GroupSettingModel groupSettingsListElement;
                    groupSettingsListElement = GroupSettingModel$$Parcelable.read(parcel, context);
                    groupSettingsList.add(groupSettingsListElement);
                }
            }

            settingModel.groupSettings = groupSettingsList;
            settingModel.id = parcel.readInt();
            settingModel.agreedLocation = parcel.readInt() == 1;
            settingModel.pushOn = parcel.readInt() == 1;
            settingModel.vibrationOn = parcel.readInt() == 1;
        }
        return settingModel;
    }

    public static final class ParcelCreator implements Parcelable.Creator {

        @Override
        public final Object createFromParcel(Parcel parcel) {
            // Each top-level read starts with an empty identity collection.
            return new SettingModel$$Parcelable(SettingModel$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public final Object[] newArray(int size) {
            return new SettingModel$$Parcelable[size];
        }
    }
}
