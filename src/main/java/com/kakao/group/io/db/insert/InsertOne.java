/*
 * Inserts one item through its mapper and returns 1 when a row was created, otherwise 0.
 */
package com.kakao.group.io.db.insert;

import com.kakao.group.io.cache.ContentValuesMapper;

/**
 * 주어진 항목을 추가한다.
 */
public class InsertOne<T> extends InsertItem<T> {
    public InsertOne(String table, ContentValuesMapper<T> mapper) {
        super(table, mapper);
    }

    public final int insertOne(T item) {
        return insertItem(item);
    }
}
