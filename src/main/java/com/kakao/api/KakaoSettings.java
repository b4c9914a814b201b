package com.kakao.api;

/**
 * The SDK's client credentials and the tokens of the last login.
 */
public final class KakaoSettings {

    private static final KakaoSettings instance = new KakaoSettings();

    public String clientId;
    public String clientSecret;
    public String redirectUri;
    public String accessToken;
    public String refreshToken;
    public Object tokenListener;

    private KakaoSettings() {
    }

    public static KakaoSettings getInstance() {
        return instance;
    }
}
