package com.kakao.group.push.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.kakao.group.build.AppConfig;
import com.kakao.group.constants.Keys;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.service.GCMIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.HttpHost;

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
    public void aRegistrationIdIsSentToThisMachineWhileLoggedIn() throws Exception {
        AccountManager account = AccountManager.getInstance();
        account.setInt(Keys.accounttype, 7);
        account.setRefreshToken("refresh-1");
        account.setAccessToken("YWNjZXNzLXRva2Vu");
        Context context = RuntimeEnvironment.getApplication();
        // AppConfig reads its hosts once, so this machine's socket takes the requests as the app's proxy
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(10000);
            AppConfig.proxyHost = new HttpHost("127.0.0.1", server.getLocalPort());
            context.sendBroadcast(new Intent(GcmBaseIntentService.ACTION_REGISTRATION).addCategory(context.getPackageName())
                    .putExtra("registration_id", "reg-1"));
            shadowOf(Looper.getMainLooper()).idle();
            Robolectric.buildService(GCMIntentService.class, shadowOf((Application) context).getNextStartedService()).create().startCommand(0, 1);

            try (Socket register = server.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(register.getInputStream(), "UTF-8"));
                assertTrue(request.readLine().startsWith("POST http://" + AppConfig.cdnUrl + "/"));
                int length = 0;
                for (String header = request.readLine(); !header.isEmpty(); header = request.readLine()) {
                    if (header.startsWith("Content-Length:")) {
                        length = Integer.parseInt(header.substring(15).trim());
                    }
                }
                char[] body = new char[length];
                request.read(body);
                assertTrue(new String(body).endsWith("=reg-1"));
            }
        } finally {
            AppConfig.proxyHost = null;
        }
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
