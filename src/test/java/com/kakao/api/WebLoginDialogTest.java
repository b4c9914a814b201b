package com.kakao.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.kakao.group.api.GroupApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The app's SDK login (GroupApi): the web login page opens on this machine and its appauth redirect hands the tokens to the handler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebLoginDialogTest {

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void appauthRedirectDeliversTheTokens() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final JSONObject[] result = new JSONObject[1];
        final boolean[] failed = new boolean[1];
        ApiResponseHandler handler = new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(JSONObject response) {
                result[0] = response;
            }

            @Override
            public void onFailure() {
                failed[0] = true;
            }
        };
        new GroupApi(activity, "client-id", "client-secret", "redirect-uri").login(activity, handler);

        WebView webView = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(Shadows.shadowOf(webView).getLastLoadedUrl().startsWith(KakaoEndpoints.getBaseUrl()
                + "/sdks/main.html?client_id=client-id&client_secret=client-secret&os=android&"));
        Shadows.shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, "kakaogroup://appauth?access_token=T1&refresh_token=R1");
        ShadowLooper.idleMainLooper();

        assertNotNull(result[0]);
        assertFalse(failed[0]);
        assertEquals("T1", result[0].optString("access_token"));
        assertEquals("T1", KakaoSettings.getInstance().accessToken);
        assertEquals("R1", KakaoSettings.getInstance().refreshToken);
    }
}
