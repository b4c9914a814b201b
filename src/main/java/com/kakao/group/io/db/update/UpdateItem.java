/*
 * Maps one item to ContentValues through the held mapper and updates rows matching the current
 * where fields, returning the affected count.
 */
package com.kakao.group.io.db.update;

import com.kakao.group.io.cache.ContentValuesMapper;

public class UpdateItem<T, E extends UpdateItem> extends UpdateBase<E> {
    private final ContentValuesMapper<T> mapper;

    protected UpdateItem(String table, ContentValuesMapper<T> mapper) {
        super(table);
        this.mapper = mapper;
    }

    protected final int updateItem(T item) {
        return updateValues(mapper.toContentValues(item));
    }
}
