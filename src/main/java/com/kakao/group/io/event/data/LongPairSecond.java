/*
 * Holds two long values, first and second, both final and set in the constructor.
 */
package com.kakao.group.io.event.data;

public class LongPairSecond
{
    public final long first;
    public final long second;

    public LongPairSecond(final long first, final long second) {
        this.first = first;
        this.second = second;
    }
}
