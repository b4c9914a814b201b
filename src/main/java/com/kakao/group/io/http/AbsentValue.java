/*
 * A shared OptionalValue that means "no value": isPresent is false and get returns null, and the
 * private constructor leaves INSTANCE as the only instance.
 */
package com.kakao.group.io.http;

import java.io.Serializable;

public class AbsentValue implements OptionalValue {
    public static AbsentValue INSTANCE = new AbsentValue();

    private AbsentValue() {

    }

    @Override
    public final boolean isPresent() {
        return false;
    }

    @Override
    public final Serializable get() {
        return null;
    }
}
