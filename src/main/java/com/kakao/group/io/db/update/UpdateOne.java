/*
 * Updates rows matching whereClause and whereArgs with one mapped item, returning the number of
 * rows changed.
 */
package com.kakao.group.io.db.update;

import com.kakao.group.io.cache.ContentValuesMapper;

public class UpdateOne<T> extends UpdateItem<T, UpdateOne<T>> {
    public UpdateOne(String table, ContentValuesMapper<T> mapper) {
        super (table, mapper);
    }

    public final int updateOne(T item) {
        return updateItem(item);
    }
}
