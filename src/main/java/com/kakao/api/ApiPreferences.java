/*
 * Opens a private SharedPreferences file and wraps it in a PreferenceStoreImpl, held by one lazily
 * created instance. The file name is a base name plus an optional prefix. At class load it also
 * builds two fixed sets of key names: cache keys that carry the SDK version constant as a suffix,
 * and auth keys that have no suffix.
 */
package com.kakao.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ApiPreferences {
    private PreferenceStore preferenceStore;

    private static final String KAKAO_API_PREFERENCE = "kakao.3pa";
    private static final String SDK_VERSION = "1.3.1";

    /**
     * Suffixing each cache key with SDK_VERSION gives every version constant its own key names.
     */
    static final Set<String> cacheKeys;
    static final Set<String> authKeys;

    static {
        final String[] CACHE_KEYS = new String[]{
                "Domain" + "_" + SDK_VERSION,
                "CachingInterval" + "_" + SDK_VERSION,
                "Friend" + "_" + SDK_VERSION,
                "FriendListUpdatedAt" + "_" + SDK_VERSION,
        };
        final String[] AUTH_KEYS = new String[]{
                "AuthorizationCode",
                "AuthorizationCodeGotAt",
        };
        cacheKeys = new HashSet<String>(Arrays.asList(CACHE_KEYS));
        authKeys = new HashSet<String>(Arrays.asList(AUTH_KEYS));
    }

    private ApiPreferences(Context context, String prefix) {
        // A prefix "x" selects the file KAKAO_API_PREFERENCE + ".x", and a null prefix uses the
        // base name alone.
        String preferenceName = prefix != null ? KAKAO_API_PREFERENCE + "." + prefix
                : KAKAO_API_PREFERENCE;
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceName,
                Context.MODE_PRIVATE);
        preferenceStore = new PreferenceStoreImpl(sharedPreferences);
    }

    private static volatile ApiPreferences instance;

    /**
     * Double-checked locking on the volatile field builds the instance only once. The first call's
     * context and prefix choose the file; later calls get that same instance whatever prefix they
     * pass. Only the application context is kept, so the singleton holds no shorter-lived context.
     */
    public static ApiPreferences getInstance(Context context, String prefix) {
        if (instance == null) {
            synchronized (ApiPreferences.class) {
                if (instance == null)
                    instance = new ApiPreferences(context.getApplicationContext(), prefix);
            }
        }
        return instance;
    }

}
