/*
 * A chat log type for codes that KnownChatLogType lacks. Each instance pairs the code with a
 * CarriageSupport looked up from the app's log type revision manager. Its three checks all answer
 * with that record's text flag.
 */
package com.kakao.loco.services.carriage.model;

import android.os.Parcel;

import com.kakao.group.application.GlobalApplication;

public class UnknownChatLogType implements ChatLogType {
    private final int intValue;
    public final CarriageSupport spec;

    private UnknownChatLogType(int intValue, CarriageSupport spec) {
        this.intValue = intValue;
        this.spec = spec;
    }

    @Override public int getIntValue() {
        return intValue;
    }

    @Override public final boolean isVisibleOutside() {
        return spec.text;
    }

    @Override public final boolean isVisible() {
        return spec.text;
    }

    @Override public final boolean isTextual() {
        return spec.text;
    }

    public static ChatLogType fromIntValue(int intValue) {
        // Builds a new instance on each call, so two lookups of the same code give distinct
        // objects.
        CarriageSupport spec = GlobalApplication.getInstance().appComponent.logTypeRevisionManager().getRevisionInfo(intValue);
        return new UnknownChatLogType(intValue, spec);
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // Only the code is parcelled; when reading, the spec is looked up again.
        dest.writeInt(intValue);
    }
}
