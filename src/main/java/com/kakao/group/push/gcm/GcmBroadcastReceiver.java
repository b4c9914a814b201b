package com.kakao.group.push.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.kakao.group.service.GCMIntentService;

/**
 * Receives the push service's registration results and messages and hands them to GCMIntentService.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setComponent(new ComponentName(context, GCMIntentService.class));
        context.startService(service);
        setResultCode(android.app.Activity.RESULT_OK);
    }
}
