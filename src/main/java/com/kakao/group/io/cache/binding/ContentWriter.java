/*
 * Writes an item's fields into a ContentValues instance supplied by the caller.
 */
package com.kakao.group.io.cache.binding;

import android.content.ContentValues;

public interface ContentWriter<T> {

    public void write(T item, ContentValues values);

}
