/*
 * An OptionalValue that always reports present and returns the value given at construction, which
 * may be null.
 */
package com.kakao.group.io.http;

import java.io.Serializable;

@SuppressWarnings("UnusedDeclaration")
public class PresentValue<T extends Serializable> implements OptionalValue<T> {

    private final T value;

    @SuppressWarnings("UnusedDeclaration")
    public PresentValue(T value) {
        this.value = value;
    }

    @Override
    public final boolean isPresent() {
        return true;
    }

    @Override
    public final T get() {
        return value;
    }

    /**
     * Equal only to another object of exactly the same class holding an equal value, or where both
     * values are null; hashCode follows the same rule and uses 0 for null.
     */
    @Override
    public boolean equals(Object rhs) {
        if(this == rhs) {
            return true;
        }

        if(rhs == null || getClass() != rhs.getClass()) {
            return false;
        }

        PresentValue that = (PresentValue) rhs;
        return value != null ? value.equals(that.value) : that.value == null;
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }
}
