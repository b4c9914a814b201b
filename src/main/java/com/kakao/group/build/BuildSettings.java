package com.kakao.group.build;

/**
 * The build's settings, read once into AppConfig.
 */
public abstract class BuildSettings {

    public enum BuildType {
        Debug, Beta, Release
    }

    /**
     * Host (with optional ":port") of every server the app talks to: this machine, unless the system
     * property "app.server.host" names another local address.
     */
    public static String getLocalHost() {
        return System.getProperty("app.server.host", "127.0.0.1");
    }

    public abstract BuildType getBuildType();

    public abstract String getFlavor();

    public abstract String getBaseUrl();

    public abstract String getApiUrl();

    public abstract String getWebUrl();

    public abstract String getCdnUrl();

    public abstract String getImageUrl();

    public abstract boolean isDebuggable();

    public abstract String getServerHost();

    public abstract String getPushKey();

    public abstract String getAppKey();

    public abstract String getAdKey();

    public abstract String getMapKey();

    public abstract String getSocketUrl();

    public abstract String getStoreUrl();

    public abstract String getTrackingId();

    public abstract String getSupportEmail();
}
