package com.kakao.group.build;

public final class ReleaseConfig extends BuildSettings {

    @Override
    public final BuildType getBuildType() {
        return BuildType.Release;
    }

    @Override
    public final String getFlavor() {
        return "";
    }

    @Override
    public final String getBaseUrl() {
        return "";
    }

    @Override
    public final String getApiUrl() {
        return "";
    }

    @Override
    public final String getWebUrl() {
        return "";
    }

    @Override
    public final String getCdnUrl() {
        return "";
    }

    @Override
    public final String getImageUrl() {
        return "";
    }

    @Override
    public final boolean isDebuggable() {
        return true;
    }

    @Override
    public final String getServerHost() {
        return "";
    }

    @Override
    public final String getPushKey() {
        return "";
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
        return "";
    }

    @Override
    public final String getStoreUrl() {
        return "";
    }

    @Override
    public final String getTrackingId() {
        return "";
    }

    @Override
    public final String getSupportEmail() {
        return "";
    }

}
