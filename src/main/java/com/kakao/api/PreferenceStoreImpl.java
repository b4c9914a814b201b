/*
 * Implements PreferenceStore by keeping a SharedPreferences instance in a protected final field
 * for subclasses.
 */
package com.kakao.api;

import android.content.SharedPreferences;

public class PreferenceStoreImpl implements PreferenceStore {

    protected final SharedPreferences preferences;

    public PreferenceStoreImpl(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
