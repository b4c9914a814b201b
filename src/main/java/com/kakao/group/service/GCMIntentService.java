/*
 * Handles GCM callbacks for the prefix taken from AppConfig. Incoming messages go to PushManager
 * for parsing. On registration, the token is sent to the server only while a user is logged in;
 * otherwise GcmHelper marks the device as not registered. Errors and unregistration are only
 * logged.
 */
package com.kakao.group.service;

import android.content.Context;
import android.content.Intent;

import com.kakao.group.build.AppConfig;
import com.kakao.group.io.api.PushRegistrationClient;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.push.gcm.GcmBaseIntentService;
import com.kakao.group.push.gcm.GcmHelper;
import com.kakao.group.push.gcm.PushManager;
import com.kakao.group.util.log.Logger;

public class GCMIntentService extends GcmBaseIntentService {

    public GCMIntentService() {
        super(AppConfig.prefix);
    }

    @Override
    protected final void onMessage(final Intent intent) {
        Logger.debug("gcm onMessage :" + intent);

        PushManager.getInstance().parseMessage(intent);
    }

    @Override
    protected final void onError(final String errorId) {
        Logger.debug("gcm error :" + errorId);
    }

    @Override
    protected final void onRegistered(final Context context, final String regId) {
        Logger.debug("gcm id:" + regId);

        if (AccountManager.getInstance().isLoggedIn()) {
            try {
                // The registration token reaches the server only on this path; when this call
                // fails, the registered flag is left unchanged.
                PushRegistrationClient.register(regId);
            } catch (Throwable e) {
                // The caught exception is not passed to the logger, so only this fixed message is
                // recorded.
                Logger.warn("failed to register gcm token");
            }
        } else {
            GcmHelper.setRegistered(context, false);
        }
    }

    @Override
    protected final void onUnregistered() {
        Logger.debug("gcm unregistered");
    }
}
