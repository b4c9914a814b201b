/*
 * Maps one item to ContentValues with the held mapper and inserts it, returning 1 or 0; InsertOne
 * and InsertAll build on it.
 */
package com.kakao.group.io.db.insert;

import com.kakao.group.io.cache.ContentValuesMapper;

public class InsertItem<T> extends InsertBase {
    private final ContentValuesMapper<T> mapper;
    protected InsertItem(String table, ContentValuesMapper<T> mapper) {
        super(table);
        this.mapper = mapper;
    }

    protected final int insertItem(T item) {
        return insertValues(mapper.toContentValues(item));
    }
}
