/*
 * Registers the device's GCM registration id with the push server when GcmHelper reports it is not
 * yet registered on the server; a failure is only logged, and another intent starts the next
 * attempt.
 */
package com.kakao.group.service;

import android.app.IntentService;
import android.content.Intent;

import com.kakao.group.io.api.PushRegistrationClient;
import com.kakao.group.push.gcm.GcmHelper;
import com.kakao.group.util.log.Logger;

public class PushRegisterService extends IntentService {

	public PushRegisterService() {
		super("PushRegisterService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (!GcmHelper.isRegisteredOnServer(getApplicationContext())) {
			try {
				PushRegistrationClient.register(GcmHelper.getRegistrationId(getApplicationContext()));
			} catch (Throwable e) {
				Logger.error(
						"failed to register push key", e);
			}
		}
	}
}
