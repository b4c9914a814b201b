package com.kakao.digital_item.prefs;

import android.content.Context;

/**
 * Names the store's SharedPreferences file; callers open it through context.
 */
public class ItemPreferences {
    public final Context context;
    public final String preferencesName;

    public ItemPreferences(Context context, String preferencesName) {
        this.context = context;
        this.preferencesName = preferencesName;
    }
}
