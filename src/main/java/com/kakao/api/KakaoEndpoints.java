package com.kakao.api;

import com.kakao.group.io.http.UrlBuilder;

/**
 * Where the SDK's web login lives: the app's own server setting (AppConfig.webUrl).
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
        String url = UrlBuilder.buildServerUrl("");
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
