package com.kakao.group.model;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.io.pref.PreferenceStore;
import com.kakao.group.io.value.EmptyValue;
import com.kakao.group.io.value.ValueWrapper;

/**
 * Every token field starts as EmptyValue.EMPTY, marking it absent, so a partial response
 * overwrites only the values it carries.
 */
public class AuthenticationModel extends BaseModel {

    public ValueWrapper<String> refreshToken = EmptyValue.EMPTY;

    public ValueWrapper<String> accessToken = EmptyValue.EMPTY;

    public ValueWrapper<String> tokenType = EmptyValue.EMPTY;

    public ValueWrapper<Long> expiresIn = EmptyValue.EMPTY;

    /**
     * A field counts as absent only when it is that exact EMPTY instance, because the check
     * compares identity.
     */
    public void saveToPreference() {
        if (refreshToken != EmptyValue.EMPTY) {
            PreferenceStore.getInstance().saveRefreshToken(refreshToken.get());
        }
        if (accessToken != EmptyValue.EMPTY) {
            String token = accessToken.get();

            // the access token goes to the application as well as to the preferences
            GlobalApplication.getInstance().setAccessToken(token);
            PreferenceStore.getInstance().saveAccessToken(token);
        }
        if (tokenType != EmptyValue.EMPTY) {
            PreferenceStore.getInstance().saveTokenType(tokenType.get());
        }
        if (expiresIn != EmptyValue.EMPTY) {
            PreferenceStore.getInstance().saveExpiresIn(expiresIn.get());
        }
    }

}
