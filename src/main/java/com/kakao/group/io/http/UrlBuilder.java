/*
 * Builds URLs from an AppConfig hostname and a path, choosing the scheme from config and network
 * state, and also picks link targets by the device language.
 */
package com.kakao.group.io.http;

import com.kakao.group.build.AppConfig;

import java.util.Locale;

public class UrlBuilder {
    public static String buildUrl(String hostname, String path, boolean forceHttps) {
        String schema;
        // HTTPS is used when forced, or when AppConfig.cacheEnabled is set and
        // NetworkStateReceiver.isNeedSecured() returns true; otherwise HTTP is used.
        if ((AppConfig.cacheEnabled && NetworkStateReceiver.isNeedSecured()) || forceHttps) {
            schema = "https";
        } else {
            schema = "http";
        }
        // A slash is added only when the path lacks one, so "groups" and "/groups" give the same
        // URL.
        return schema + "://" + hostname + (path.startsWith("/") ? "" : "/") + path;
    }

    private UrlBuilder() {
    }

    public static String buildServerUrl(String path) {
        return buildUrl(AppConfig.webUrl, path, true);
    }

    public static String buildApiUrl(final String path) {
        return buildUrl(AppConfig.cdnUrl, path, false);
    }

    public static String buildCbtUrl(final String path) {
        return "http://beta.studio.example" + path;
    }

    public static String buildMediaUrl(String path) {
        return buildUrl(AppConfig.pushKey, path, !AppConfig.debuggable);
    }

    /**
     * Puts a slash before each argument's string form, so joinPath("groups", 7) gives "/groups/7"
     * and no arguments give an empty string.
     */
    public static String joinPath(Object... paths) {
        String newPath = "";
        for(Object path : paths) {
            newPath += "/" + path;
        }
        return newPath;
    }

    /** A path from a format such as "/groups/%s" and its arguments. */
    public static String format(String pathFormat, Object... args) {
        // Locale.US keeps the formatted numbers in ASCII digits whatever the device locale is.
        return String.format(Locale.US, pathFormat, args);
    }

    public static boolean isKorean() {
        // Compares the default locale's language code, upper-cased, with KO.
        return "KO".equals(Locale.getDefault().getLanguage().toUpperCase());
    }

    public static String getLocationUrl() {
        return isKorean() ? "http://www.company.example/ko/location" : "http://www.company.example/en/location";
    }

    public static String getPrivacyUrl() {
        return isKorean() ? "http://app.company.example/terms/ko/privacy_agreement.html" : "http://app.company.example/terms/en/privacy_agreement.html";
    }
}
