package com.kakao.group.model;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.io.pref.PreferenceStore;
import com.kakao.group.io.http.AbsentValue;
import com.kakao.group.io.http.OptionalValue;

/**
 * Every token field starts as AbsentValue.INSTANCE, marking it absent, so a partial response
 * overwrites only the values it carries.
 */
public class AuthenticationModel extends BaseModel {

    public OptionalValue<String> refreshToken = AbsentValue.INSTANCE;

    public OptionalValue<String> accessToken = AbsentValue.INSTANCE;

    public OptionalValue<String> tokenType = AbsentValue.INSTANCE;

    public OptionalValue<Long> expiresIn = AbsentValue.INSTANCE;

    /**
     * A field counts as absent only when it is that exact EMPTY instance, because the check
     * compares identity.
     */
    public void saveToPreference() {
        if (refreshToken != AbsentValue.INSTANCE) {
            PreferenceStore.getInstance().saveRefreshToken(refreshToken.get());
        }
        if (accessToken != AbsentValue.INSTANCE) {
            String token = accessToken.get();

            // the access token goes to the application as well as to the preferences
            GlobalApplication.getInstance().setAccessToken(token);
            PreferenceStore.getInstance().saveAccessToken(token);
        }
        if (tokenType != AbsentValue.INSTANCE) {
            PreferenceStore.getInstance().saveTokenType(tokenType.get());
        }
        if (expiresIn != AbsentValue.INSTANCE) {
            PreferenceStore.getInstance().saveExpiresIn(expiresIn.get());
        }
    }

}
