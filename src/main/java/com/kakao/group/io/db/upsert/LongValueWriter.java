/*
 * Writes one named long into the given ContentValues as an UpsertBuilder.ValueWriter, adding that
 * column only when an upsert falls back to insert.
 */
package com.kakao.group.io.db.upsert;

import android.content.ContentValues;

public class LongValueWriter implements UpsertBuilder.ValueWriter {
    final UpsertBuilder builder;
    final String name;
    final long value;

    public LongValueWriter(UpsertBuilder builder, String name, long value) {
        this.builder = builder;
        this.name = name;
        this.value = value;
    }

    @Override
    public final void write(ContentValues contentvalues) {
        contentvalues.put(name, Long.valueOf(value));
    }
}
