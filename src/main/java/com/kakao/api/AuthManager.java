package com.kakao.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the authorization values (ApiPreferences.authKeys) of the current grant.
 */
final class AuthManager {

    private static final AuthManager instance = new AuthManager();

    final Map<String, String> storage = new HashMap<String, String>();

    private AuthManager() {
    }

    static AuthManager getInstance() {
        return instance;
    }
}
