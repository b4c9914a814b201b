package com.kakao.group.lib.volley;

import android.util.Log;

/**
 * Logging of the request queue; DEBUG is on when the "Volley" tag is loggable at VERBOSE.
 */
public final class RequestLog {
    public static final String TAG = "Volley";
    public static boolean DEBUG = Log.isLoggable(TAG, Log.VERBOSE);

    private RequestLog() {
    }
}
