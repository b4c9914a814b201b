/*
 * Declares one conversion from an entity of type T to ContentValues for database writes.
 */
package com.kakao.group.io.cache;

import android.content.ContentValues;

public interface ContentValuesMapper<T> {

    public ContentValues toContentValues(T t);

}
