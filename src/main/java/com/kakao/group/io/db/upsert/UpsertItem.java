/*
 * Upserts one mapped item, keeping it in current so writeValues can hand it to the ContentWriter
 * when the update matched no rows.
 */
package com.kakao.group.io.db.upsert;

import android.content.ContentValues;

import com.kakao.group.io.cache.ContentValuesMapper;
import com.kakao.group.io.cache.binding.ContentWriter;

public class UpsertItem<T, E extends UpsertItem> extends UpsertBase<E> {
    // insert 시에 현재 항목의 추가 값을 쓴다.
    public ContentWriter<T> writer = null;
    private final ContentValuesMapper<T> mapper;
    private T current = null;
    protected UpsertItem(String table, ContentValuesMapper<T> mapper) {
        super(table);
        this.mapper = mapper;
    }

    @Override
    protected final void writeValues(ContentValues values) {
        // writer must be assigned before any upsert that reaches the insert path, since it is used
        // here directly.
        writer.write(current, values);
    }

    protected final int upsertItem(T item) {
        current = item;
        return super.upsertValues(mapper.toContentValues(item));
    }
}
