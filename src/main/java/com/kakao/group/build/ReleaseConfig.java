package com.kakao.group.build;

public final class ReleaseConfig extends BuildSettings {

    @Override
    public final BuildType getBuildType() {
        return BuildType.Release;
    }

    @Override
    public final String getFlavor() {
        // The sign-in client's id on this machine's sign-in service (AppConfig.flavor).
        return "group-" + getLocalHost();
    }

    @Override
    public final String getBaseUrl() {
        // The sign-in client's secret on this machine (AppConfig.baseUrl).
        return "group-secret-" + getLocalHost();
    }

    @Override
    public final String getApiUrl() {
        // The sign-in client's redirect address, on this machine (AppConfig.apiUrl).
        return "http://" + getLocalHost() + "/oauth";
    }

    @Override
    public final String getWebUrl() {
        return getLocalHost();
    }

    @Override
    public final String getCdnUrl() {
        return getLocalHost();
    }

    @Override
    public final String getImageUrl() {
        return getLocalHost();
    }

    @Override
    public final boolean isDebuggable() {
        return true;
    }

    @Override
    public final String getServerHost() {
        // Read as the charset of requests and responses (AppConfig.serverHost).
        return "UTF-8";
    }

    @Override
    public final String getPushKey() {
        return getLocalHost();
    }

    @Override
    public final String getAppKey() {
        return "";
    }

    @Override
    public final String getAdKey() {
        return "";
    }

    @Override
    public final String getMapKey() {
        return "";
    }

    @Override
    public final String getSocketUrl() {
        return getLocalHost();
    }

    @Override
    public final String getStoreUrl() {
        return getLocalHost();
    }

    @Override
    public final String getTrackingId() {
        // The base URL of the store's images and downloads (AppConfig.trackingId + "/dw/..."), on this machine.
        return "http://" + getLocalHost();
    }

    @Override
    public final String getSupportEmail() {
        return "";
    }

}
