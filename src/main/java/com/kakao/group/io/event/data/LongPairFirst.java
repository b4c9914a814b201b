/*
 * Holds two long values, first and second, both fixed by the constructor.
 */
package com.kakao.group.io.event.data;

public class LongPairFirst
{
    public final long first;
    public final long second;

    public LongPairFirst(final long first, final long second) {
        this.first = first;
        this.second = second;
    }
}
