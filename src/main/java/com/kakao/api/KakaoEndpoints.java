package com.kakao.api;

import com.kakao.group.build.BuildSettings;

/**
 * Where the SDK's web login lives: the app's server host setting (this machine).
 */
public final class KakaoEndpoints {

    /**
     * Ordered from the most to the least verbose; KakaoLog.isLoggable compares by this order.
     */
    public enum LogLevel {
        Verbose, Debug, Info, Warn, Error
    }

    private KakaoEndpoints() {
    }

    /**
     * The server root without a trailing slash, so that paths like "/sdks/main.html" append to it.
     */
    public static String getBaseUrl() {
        return "https://" + BuildSettings.getLocalHost();
    }
}
