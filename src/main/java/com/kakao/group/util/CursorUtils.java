/*
 * Reads typed values from a Cursor by column name and builds ContentValues from typed key-value
 * pairs. The getters look up the column index on each call. ValuesBuilder stores each put in a
 * map, tagged with its type, and build converts the entries into ContentValues.
 */
package com.kakao.group.util;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CursorUtils {
	private CursorUtils() {
	}

	public static long getLong(Cursor c, String columnName) {
		return c.getLong(c.getColumnIndex(columnName));
	}
	
	public static int getInt(Cursor c, String columnName) {
		return c.getInt(c.getColumnIndex(columnName));
	}

	public static String getString(Cursor c, String columnName) {
		return c.getString(c.getColumnIndex(columnName));
	}

	/**
	 * Any nonzero int reads as true, which matches putBoolean storing 1 or 0.
	 */
	public static boolean getBoolean(Cursor c, String columnName) {
		return c.getInt(c.getColumnIndex(columnName)) != 0 ? true : false;
	}

	public static class ValuesBuilder {

		static class TypedValue<T> {
			final ValueType type;
			final T value;

			enum ValueType {
				STRING,
				INTEGER,
				LONG
			}

			TypedValue(T value, ValueType type) {
				this.type = type;
				this.value = value;
			}

			static TypedValue<Integer> ofInteger(Integer v) {
				return new TypedValue<Integer>(v, ValueType.INTEGER);
			}
		}

		/**
		 * Keyed by column name, so putting the same key twice keeps only the last value; being a
		 * HashMap, it makes build visit keys in no fixed order.
		 */
		private HashMap<String, TypedValue> values = new HashMap<String, TypedValue>();

		public final ValuesBuilder putLong(String key, long value) {
			values.put(key, new TypedValue<Long>(Long.valueOf(value), TypedValue.ValueType.LONG));
			return this;
		}

		public final ValuesBuilder putString(String key, String value) {
			values.put(key, new TypedValue<String>(value, TypedValue.ValueType.STRING));
			return this;
		}

		public final ValuesBuilder putInt(String key, int value) {
			values.put(key, TypedValue.ofInteger(value));
			return this;
		}

		public final ValuesBuilder putBoolean(String key, boolean value) {
			// Booleans are stored as INTEGER 1 or 0, so build writes them as ints rather than
			// booleans.
			values.put(key, TypedValue.ofInteger(value ? 1 : 0));
			return this;
		}

		@SuppressWarnings("unchecked")
		public final ContentValues build() {
            ContentValues result = new android.content.ContentValues();

            Iterator iterator = values.entrySet().iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                Map.Entry entry = (Map.Entry)iterator.next();
                TypedValue typedvalue = (TypedValue)entry.getValue();
                // The type tag picks the matching ContentValues.put overload, casting the stored
                // value back to the type it was put with.
                switch(typedvalue.type)
                {
                case STRING:
                    result.put((String)entry.getKey(), (String)typedvalue.value);
                    break;

                case INTEGER:
                    result.put((String)entry.getKey(), (Integer)typedvalue.value);
                    break;

                case LONG:
                    result.put((String)entry.getKey(), (Long)typedvalue.value);
                    break;
                }
            } while(true);
            return result;
		}
	}
}
