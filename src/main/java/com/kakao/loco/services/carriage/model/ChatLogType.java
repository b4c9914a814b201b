/*
 * Contract implemented by KnownChatLogType and UnknownChatLogType. Jackson writes a type as its
 * int code because of @JsonValue. CREATOR rebuilds a type from a parcelled int through
 * ChatLogTypeDeserializer.fromIntValue, matching implementations whose writeToParcel writes only
 * that int.
 */
package com.kakao.loco.services.carriage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonValue;

public interface ChatLogType extends Parcelable {

    @JsonValue
    int getIntValue();

    boolean isVisibleOutside();

    boolean isVisible();

    boolean isTextual();

    Creator<ChatLogType> CREATOR = new Creator<ChatLogType>() {
        public ChatLogType createFromParcel(Parcel in) {
            return ChatLogTypeDeserializer.fromIntValue(in.readInt());
        }

        public ChatLogType[] newArray(int size) {
            return new ChatLogType[size];
        }
    };
}
