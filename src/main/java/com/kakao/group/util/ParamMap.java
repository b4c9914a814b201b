/*
 * HashMap that can also read a value as a string, falling back to a default.
 */
package com.kakao.group.util;

import java.util.HashMap;

public class ParamMap<K, V> extends HashMap<K, V> {
	public final String getStringOrDefault(String key, Object defaultObject) {
        Object raw = get(key);
        // A missing key and a stored null both take the default's string form; if the default is
        // null too, the result is null.
        String value = raw == null ? null : String.valueOf(raw);
        if (value == null) {
            if (defaultObject != null) {
                value = String.valueOf(defaultObject);
            } else {
                value = null;
            }
        }
        return value;
    }
}
