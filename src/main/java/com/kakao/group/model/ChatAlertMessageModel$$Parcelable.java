/*
 * Writes a ChatAlertMessageModel into an Android Parcel and rebuilds it using Parceler's identity
 * keys: the first occurrence of an instance writes a new key followed by its fields, and later
 * occurrences write only the key. The Uri and the chat log type go through writeParcelable and
 * readParcelable, and the other fields go through plain long, int and string calls. read consumes
 * values in exactly the order write emits them, so any field change needs matching edits in both.
 */
package com.kakao.group.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.kakao.loco.services.carriage.model.ChatLogType;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ChatAlertMessageModel$$Parcelable
    implements Parcelable, ParcelWrapper<com.kakao.group.model.ChatAlertMessageModel> {

    /**
     * Android finds the creator through this public static field named CREATOR.
     */
    public static final ParcelableCreator CREATOR = new ParcelableCreator();

    private com.kakao.group.model.ChatAlertMessageModel chatAlertMessageModel$$0;

    public ChatAlertMessageModel$$Parcelable(com.kakao.group.model.ChatAlertMessageModel model) {
        chatAlertMessageModel$$0 = model;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        IdentityCollection parcelContext;
        parcelContext = new IdentityCollection();
        write(chatAlertMessageModel$$0, parcel, flags, parcelContext);
    }

    /**
     * A repeat of an instance already in the context writes only its key; otherwise a fresh key is
     * followed by the fields.
     */
    public static void write(com.kakao.group.model.ChatAlertMessageModel object, Parcel parcel,
        int flags, IdentityCollection context) {
        int existingKey = context.getKey(object);
        if (existingKey != -1) {
            parcel.writeInt(existingKey);
            return;
        }
        int newKey = context.put(object);
        parcel.writeInt(newKey);
        parcel.writeLong(object.chatId);
        // pushAlert and isHint are stored as 1 or 0, and read treats only 1 as true.
        parcel.writeInt(object.pushAlert ? 1 : 0);
        parcel.writeString(object.sound);
        parcel.writeInt(object.groupId);
        parcel.writeInt(object.unreadMessagesCount);
        // writeParcelable records the value's class name before its contents, and a null value
        // round-trips as null.
        parcel.writeParcelable(object.schemeUrl, flags);
        parcel.writeInt(object.sentAt);
        parcel.writeInt(object.authorId);
        parcel.writeString(object.authorNickname);
        parcel.writeString(object.message);
        // The ChatLogType value goes through writeParcelable like the Uri, so it must be
        // Parcelable.
        parcel.writeParcelable(object.type, flags);
        parcel.writeInt(object.isHint ? 1 : 0);
        parcel.writeString(object.groupName);
        parcel.writeString(object.attachment);
        parcel.writeString(object.actorProfileImageUrl);
        parcel.writeLong(object.logId);
        parcel.writeLong(object.from);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.kakao.group.model.ChatAlertMessageModel getParcel() {
        return chatAlertMessageModel$$0;
    }

    /**
     * A known key returns the stored instance, and a key reserved but not yet filled throws. A new
     * key creates the model and registers it before any field is read, so back-references within
     * the parcel resolve to it.
     */
    public static com.kakao.group.model.ChatAlertMessageModel read(Parcel parcel, IdentityCollection context) {
        int identity = parcel.readInt();
        com.kakao.group.model.ChatAlertMessageModel model1;
        if (context.containsKey(identity)) {
            if (context.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building " +
                    "Parcelable and deseralization cannot continue.  This error is most likely due to " +
                    "using @ParcelConstructor or @ParcelFactory.");
            }

            model1 = (com.kakao.group.model.ChatAlertMessageModel)context.get(identity);

        } else {
            com.kakao.group.model.ChatAlertMessageModel chatAlertMessageModel1;
            Uri uri;
            ChatLogType logType;
            int type = context.reserve();
            chatAlertMessageModel1 = new com.kakao.group.model.ChatAlertMessageModel();
            context.put(type, chatAlertMessageModel1);
            chatAlertMessageModel1.chatId = parcel.readLong();
            chatAlertMessageModel1.pushAlert = parcel.readInt() == 1;
            chatAlertMessageModel1.sound = parcel.readString();
            chatAlertMessageModel1.groupId = parcel.readInt();
            chatAlertMessageModel1.unreadMessagesCount = parcel.readInt();
            // This wrapper's class loader resolves the Parcelable class named in the parcel.
            android.os.Parcelable schemeUrlValue =
                parcel.readParcelable(ChatAlertMessageModel$$Parcelable.class.getClassLoader());
            if (schemeUrlValue != null) {
                uri = (Uri)schemeUrlValue;
            } else {
                uri = null;
            }
            chatAlertMessageModel1.schemeUrl = uri;
            chatAlertMessageModel1.sentAt = parcel.readInt();
            chatAlertMessageModel1.authorId = parcel.readInt();
            chatAlertMessageModel1.authorNickname = parcel.readString();
            chatAlertMessageModel1.message = parcel.readString();
            android.os.Parcelable typeValue =
                parcel.readParcelable(ChatAlertMessageModel$$Parcelable.class.getClassLoader());
            if (typeValue != null) {
                logType = (ChatLogType)typeValue;
            } else {
                logType = null;
            }
            chatAlertMessageModel1.type = logType;
            chatAlertMessageModel1.isHint = parcel.readInt() == 1;
            chatAlertMessageModel1.groupName = parcel.readString();
            chatAlertMessageModel1.attachment = parcel.readString();
            chatAlertMessageModel1.actorProfileImageUrl = parcel.readString();
            chatAlertMessageModel1.logId = parcel.readLong();
            chatAlertMessageModel1.from = parcel.readLong();
            model1 = chatAlertMessageModel1;
        }
        return model1;
    }

    public static final class ParcelableCreator implements Parcelable.Creator {

        @Override
        public final Object createFromParcel(Parcel parcel) {
            // Each top-level read starts a new IdentityCollection.
            return new com.kakao.group.model.ChatAlertMessageModel$$Parcelable(com.kakao.group.model.ChatAlertMessageModel$$Parcelable
                .read(parcel, new IdentityCollection()));
        }

        @Override
        public final Object[] newArray(int size) {
            return new com.kakao.group.model.ChatAlertMessageModel$$Parcelable[size];
        }
    }
}
