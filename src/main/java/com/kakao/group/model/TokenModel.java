/*
 * Token response where each field starts as AbsentValue.INSTANCE, and saveToPreference persists
 * only the fields that were set. Presence is tested by reference against that singleton.
 */
package com.kakao.group.model;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.http.AbsentValue;
import com.kakao.group.io.http.OptionalValue;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.loco.agent.LocoAgent;

public class TokenModel implements ModelMarker {
    public OptionalValue<String> refreshToken = AbsentValue.INSTANCE;
    public OptionalValue<String> accessToken = AbsentValue.INSTANCE;
    public OptionalValue<Long> expiresIn = AbsentValue.INSTANCE;
    public OptionalValue<String> tokenType = AbsentValue.INSTANCE;

    public void saveToPreference() {
        if (refreshToken != AbsentValue.INSTANCE) {
            AccountManager.getInstance().setRefreshToken(refreshToken.get());
        }
        // A new access token first updates the application-wide token, is then stored in
        // AccountManager, and only then wakes the LocoAgent with ACCESS_TOKEN_ISSUED.
        if (accessToken != AbsentValue.INSTANCE) {
            String newAccessToken = accessToken.get();
            GlobalApplication.getInstance().updateAuthToken(newAccessToken);
            AccountManager.getInstance().setAccessToken(newAccessToken);
            final LocoAgent agent = GlobalApplication.getInstance().appComponent.getLocoAgent();
            agent.wakeUp(LocoAgent.WakeUpReason.ACCESS_TOKEN_ISSUED);
        }
        // tokenType is stored under an encoded key constant.
        if (tokenType != AbsentValue.INSTANCE) {
            AccountManager.getInstance().setString(EncodedConstants.encodedString17, tokenType.get());
        }
        // expiresIn is stored through setLastSyncTime as the raw long, with no conversion.
        if (expiresIn != AbsentValue.INSTANCE) {
            AccountManager.getInstance().setLastSyncTime(expiresIn.get());
        }
    }
}
