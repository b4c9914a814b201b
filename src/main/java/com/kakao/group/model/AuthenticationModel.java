package com.kakao.group.model;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.preference.AccountManager;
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
            AccountManager.getInstance().setRefreshToken(refreshToken.get());
        }
        if (accessToken != AbsentValue.INSTANCE) {
            String token = accessToken.get();

            // the access token goes to the application as well as to the preferences
            GlobalApplication.getInstance().setAccessToken(token);
            AccountManager.getInstance().setAccessToken(token);
        }
        if (tokenType != AbsentValue.INSTANCE) {
            AccountManager.getInstance().setString(EncodedConstants.encodedString17, tokenType.get());
        }
        if (expiresIn != AbsentValue.INSTANCE) {
            AccountManager.getInstance().setLastSyncTime(expiresIn.get());
        }
    }

}
