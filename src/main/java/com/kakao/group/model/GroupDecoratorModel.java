/*
 * Plain mutable holder of three strings and an int id, parceled field by field.
 */
package com.kakao.group.model;

import org.parceler.Parcel;

@Parcel
public class GroupDecoratorModel implements ModelMarker {

    public String original;
    public String large;
    public String thumb;
    public int id;
}
