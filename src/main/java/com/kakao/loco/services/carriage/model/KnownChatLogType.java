/*
 * The chat log types the app knows, each with a fixed int code, a MIME type and an image-preview
 * flag. Every type except Feed counts as visible, and Text, Sticker and AnimatedSticker count as
 * textual. fromIntValue returns null for codes outside this set, which lets
 * ChatLogTypeDeserializer fall back to UnknownChatLogType.
 */
package com.kakao.loco.services.carriage.model;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public enum KnownChatLogType implements ChatLogType {
    Feed(0, "undefined/*"),
    Text(1, "text/plain"),
    /**
     * Photo is the only constant that passes true for hasImagePreview.
     */
    Photo(2, "image/*", true),
    AnimatedEmoticon(6, "text/plain"),
    Sticker(12, "text/plain"),
    AnimatedSticker(20, "text/plain");

    private final int intValue;


    private final String mimeType;
    private static Iterable<Integer> visibleIntValues = null;
    private boolean hasImagePreview = false;

    KnownChatLogType(int intValue, String mimeType, boolean hasImagePreview) {
        this.intValue = intValue;
        this.mimeType = mimeType;
        this.hasImagePreview = hasImagePreview;
    }

    KnownChatLogType(int intValue, String mimeType) {
        this(intValue, mimeType, false);
    }

    public static Iterable<Integer> getVisibleIntValues() {
        // NOTE: not thread-safe.
        if (visibleIntValues == null) {
            // Built on first call from every constant except Feed, giving the codes 1, 2, 6, 12
            // and 20 in declaration order; later calls return the same list.
            List<Integer> intValues = new ArrayList<Integer>();
            for (KnownChatLogType type : values()) {
                if (type.isVisibleOutside()) {
                    intValues.add(type.getIntValue());
                }
            }
            visibleIntValues = intValues;
        }
        return visibleIntValues;
    }

    @Override
    public final int getIntValue() {
        return intValue;
    }

    @Override
    public final boolean isVisibleOutside() {
        return this != Feed;
    }

    @Override
    public final boolean isVisible() {
        return this != Feed;
    }

    @Override
    public final boolean isTextual() {
        // Photo, AnimatedEmoticon and Feed fall to the default and are not textual.
        switch (this) {
            case Text:
            case Sticker:
            case AnimatedSticker:
                return true;
            default:
                return false;
        }
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel out, int flags) {
        // Only the int code is written; ChatLogType.CREATOR reads it back and resolves it again.
        out.writeInt(getIntValue());
    }

    public static ChatLogType fromIntValue(int intValue) {
        for (KnownChatLogType type : values()) {
            if (type.intValue == intValue) {
                return type;
            }
        }

        // null tells the caller the code is not listed here.
        return null;
    }
}
