package com.kakao.group.push.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Handles what the push service sends (through GcmBroadcastReceiver): a registration result, which
 * is stored and passed to onRegistered, onUnregistered or onError, and a message, passed to onMessage.
 */
public abstract class GcmBaseIntentService extends IntentService {
    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    protected final String[] senderIds;

    protected GcmBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + TextUtils.join(",", senderIds));
        this.senderIds = senderIds;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_REGISTRATION.equals(action)) {
            handleRegistration(getApplicationContext(), intent);
        } else if (ACTION_RECEIVE.equals(action)) {
            onMessage(intent);
        }
    }

    private void handleRegistration(Context context, Intent intent) {
        String regId = intent.getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        String unregistered = intent.getStringExtra("unregistered");
        if (unregistered != null) {
            GcmHelper.storeRegistrationId(context, "");
            GcmHelper.setRegistered(context, false);
            onUnregistered();
        } else if (error != null) {
            onError(error);
        } else if (regId != null) {
            GcmHelper.storeRegistrationId(context, regId);
            onRegistered(context, regId);
        }
    }

    protected abstract void onMessage(Intent intent);

    protected abstract void onError(String errorId);

    protected abstract void onRegistered(Context context, String regId);

    protected abstract void onUnregistered();
}
