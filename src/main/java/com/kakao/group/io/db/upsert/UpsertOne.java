/*
 * Upserts a single item, returning rows updated, or 1 or 0 when it fell back to an insert.
 */
package com.kakao.group.io.db.upsert;

import com.kakao.group.io.cache.ContentValuesMapper;

public class UpsertOne<T> extends UpsertItem<T, UpsertOne<T>> {
    public UpsertOne(String table, ContentValuesMapper<T> mapper) {
        super (table, mapper);
    }

    public final int upsertOne(T item) {
        return upsertItem(item);
    }
}
