package com.kakao.api;

/**
 * The tokens the token task works on; save() makes them the SDK's current tokens.
 */
final class TokenStore {

    private static final TokenStore instance = new TokenStore();

    String accessToken;
    String refreshToken;

    private TokenStore() {
        accessToken = KakaoSettings.getInstance().accessToken;
        refreshToken = KakaoSettings.getInstance().refreshToken;
    }

    static TokenStore getInstance() {
        return instance;
    }

    void save() {
        KakaoSettings.getInstance().accessToken = accessToken;
        KakaoSettings.getInstance().refreshToken = refreshToken;
    }
}
