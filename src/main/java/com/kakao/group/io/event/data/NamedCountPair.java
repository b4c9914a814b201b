/*
 * Holds a string name and an int count; the constructor takes the name first.
 */
package com.kakao.group.io.event.data;

public class NamedCountPair
{
    public final int count;
    public final String name;

    public NamedCountPair(final String name, final int count) {
        this.name = name;
        this.count = count;
    }
}
