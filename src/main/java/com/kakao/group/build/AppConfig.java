/*
 * Holds build-wide settings in static fields, set once when the class loads. After the static
 * block initializes the global application, the store it creates supplies hosts, URLs, keys,
 * flavor and build type; other fields are literals or come from BuildSettings.getLocalHost().
 */
package com.kakao.group.build;

import com.kakao.group.application.GlobalApplication;

import org.apache.http.HttpHost;

/**
 * Abstract with only static members, so it is read through the class name and not instantiated.
 */
public abstract class AppConfig {

    static {
        // Static initializers run in textual order, so this runs before createStore() below;
        // moving it after the fields would create the store first.
        GlobalApplication.initialize();
    }

    /**
     * Not final, but reassigning it later changes none of the final fields below, which copied
     * their values from it at class load.
     */
    public static BuildSettings settings = GlobalApplication.createStore();
    public static String label = "";

    public static final String serverHost = settings.getServerHost();
    public static final int connectTimeoutMs = 8000;
    public static final int readTimeoutMs = 20000;
    public static final String flavor = settings.getFlavor();
    public static final boolean debuggable = false;
    public static final boolean DEBUG = debuggable;
    public static boolean forceUpdate = false;

    public static final String apiUrl = settings.getApiUrl();
    public static final int retryCount = 6;
    public static final boolean loggingEnabled = false;
    public static final boolean cacheEnabled = true;
    public static final String baseUrl = settings.getBaseUrl();
    public static final int maxRetries = 4;
    public static final int retryDelayMs = 500;
    public static boolean verbose = false;
    public static final boolean secure = true;
    public static final BuildSettings.BuildType buildType = settings.getBuildType();
    /**
     * Takes the store's isDebuggable() result, so its value depends on the BuildSettings subclass
     * that createStore() returns.
     */
    public static final boolean analyticsEnabled = settings.isDebuggable();
    public static boolean crashReporting = true;

    public static final String webUrl = settings.getWebUrl();
    public static final String cdnUrl = settings.getCdnUrl();
    public static HttpHost proxyHost = null;
    public static final String imageUrl = settings.getImageUrl();

    public static final String pushKey = settings.getPushKey();
    public static final String socketUrl = settings.getSocketUrl();
    public static final String appKey = settings.getAppKey();
    public static final String adKey = settings.getAdKey();
    public static final String mapKey = settings.getMapKey();

    public static final String storeUrl = settings.getStoreUrl();
    /**
     * These five hosts each call the static getLocalHost(), not the store, so they do not vary
     * with it.
     */
    public static final String storeHost = BuildSettings.getLocalHost();
    public static final String API_HOST = BuildSettings.getLocalHost();
    public static final String UPLOAD_HOST = BuildSettings.getLocalHost();
    public static final String SHARE_API_HOST = BuildSettings.getLocalHost();
    public static final String supportHost = BuildSettings.getLocalHost();
    public static final String URL_ENCODING = "UTF-8";
    public static final boolean checkNetwork = true;
    public static final boolean testMode = false;
    public static final boolean isTestMode = testMode;
    public static final String environment = "dev";
    public static final String trackingId = settings.getTrackingId();
    public static final String supportEmail = settings.getSupportEmail();
    public static final String prefix = "";
    public static final String suffix = "";

    public static final int pageSize = 8;
    public static final int pageLimit = 15;
}
