/*
 * Writes one named int into the given ContentValues as an UpsertBuilder.ValueWriter, so the
 * builder can add that column only on the insert path.
 */
package com.kakao.group.io.db.upsert;

import android.content.ContentValues;

public class IntValueWriter implements UpsertBuilder.ValueWriter {
    final UpsertBuilder builder;
    final String name;
    final int value;

    public IntValueWriter(UpsertBuilder builder, String name, int value) {
        this.builder = builder;
        this.name = name;
        this.value = value;
    }

    @Override
    public final void write(ContentValues contentvalues) {
        contentvalues.put(name, Integer.valueOf(value));
    }
}
