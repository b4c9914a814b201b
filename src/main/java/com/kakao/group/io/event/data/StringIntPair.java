/*
 * Holds a string name and an int count, with the name first in the constructor.
 */
package com.kakao.group.io.event.data;

public class StringIntPair
{
    public final int count;
    public final String name;

    public StringIntPair(final String name, final int count) {
        this.name = name;
        this.count = count;
    }
}
