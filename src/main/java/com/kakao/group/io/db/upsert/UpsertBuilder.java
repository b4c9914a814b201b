/*
 * Builds one upsert from string values: upsert updates matching rows, and if none match, runs each
 * registered ValueWriter to add columns before inserting.
 */
package com.kakao.group.io.db.upsert;

import android.content.ContentValues;

import java.util.Map;
import java.util.TreeMap;

public class UpsertBuilder extends UpsertBase<UpsertBuilder> {

    /**
     * The TreeMap makes writers run in ascending key order on the insert path, each writing into
     * the same ContentValues used for the update.
     */
    public final Map<String, ValueWriter> writers = new TreeMap<String, ValueWriter>();
    public final ContentValues values = new ContentValues();
    public UpsertBuilder(String table) {
        super(table);
    }

    public final UpsertBuilder putString(String name, String value) {
        values.put(name, value);
        return this;
    }

    public final int upsert() {
        return upsertValues(values);
    }

    @Override
    protected final void writeValues(ContentValues values) {
        for (ValueWriter writer: writers.values()) {
            writer.write(values);
        }
    }

    public interface ValueWriter {
        void write(ContentValues values);
    }
}
