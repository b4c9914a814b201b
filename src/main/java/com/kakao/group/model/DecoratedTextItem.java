/*
 * Plain holder for one decorated text piece: a type string, an int id and the text.
 */
package com.kakao.group.model;

public class DecoratedTextItem {
    public String type;
    public int    id;
    public String text;
}
