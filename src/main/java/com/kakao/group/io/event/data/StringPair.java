/*
 * Holds two string values, first and second, both final and set at construction.
 */
package com.kakao.group.io.event.data;

public class StringPair
{
    public final String first;
    public final String second;

    public StringPair(final String first, final String second) {
        this.first = first;
        this.second = second;
    }
}
