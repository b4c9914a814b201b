package com.kakao.group.push.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;

import com.kakao.group.service.GCMIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    @Test
    public void aRegistrationIdIsStoredButNotSentWhileLoggedOut() {
        Context context = RuntimeEnvironment.getApplication();
        Intent result = new Intent(GcmBaseIntentService.ACTION_REGISTRATION).putExtra("registration_id", "reg-1");
        GcmBaseIntentService service = Robolectric.buildService(GCMIntentService.class, result).create().get();
        service.onHandleIntent(result);

        assertEquals("reg-1", GcmHelper.getRegistrationId(context));
        assertFalse(GcmHelper.isRegisteredOnServer(context));
    }

    @Test
    public void anUnregistrationForgetsTheId() {
        Context context = RuntimeEnvironment.getApplication();
        GcmHelper.storeRegistrationId(context, "reg-1");
        Intent result = new Intent(GcmBaseIntentService.ACTION_REGISTRATION).putExtra("unregistered", "com.kakao.group");
        GcmBaseIntentService service = Robolectric.buildService(GCMIntentService.class, result).create().get();
        service.onHandleIntent(result);

        assertEquals("", GcmHelper.getRegistrationId(context));
    }
}
