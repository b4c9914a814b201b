/*
 * Holds two int values, first and second, fixed by the constructor.
 */
package com.kakao.group.io.event.data;

public class IntPair
{
    public final int first;
    public final int second;

    public IntPair(final int first, final int second) {
        this.first = first;
        this.second = second;
    }
}
