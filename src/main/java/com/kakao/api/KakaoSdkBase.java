/*
 * Checks and stores the client credentials in the shared KakaoSettings, then opens the web login
 * flow. Subclasses supply the package whose installed version code is sent with login. login
 * builds the full query URL on a WebLoginDialog before showing it. Results and failures reach the
 * caller's ApiResponseHandler as messages.
 */
package com.kakao.api;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

public abstract class KakaoSdkBase {

    private boolean initialized = false;

    /**
     * The trailing byte only gives this constructor a signature distinct from the public one, and
     * its value is never read. Each of the three strings must be non-empty, or an
     * IllegalArgumentException is thrown before any shared state changes.
     */
    private KakaoSdkBase(Context context, String clientId, String clientSecret, String redirectUri, byte unused)
            throws Exception {
        if (TextUtils.isEmpty(clientId)) {
            throw new IllegalArgumentException("clientId is invalid during init kakao sdk.");
        }
        if (TextUtils.isEmpty(clientSecret)) {
            throw new IllegalArgumentException("clientSecret is invalid during init kakao sdk.");
        }
        if (TextUtils.isEmpty(redirectUri)) {
            throw new IllegalArgumentException("redirectUri is invalid during init kakao sdk.");
        }

        // These singleton fields are read later by WebLoginDialog when it builds the token request
        // and matches the redirect URI.
        KakaoSettings.getInstance().clientId = clientId;
        KakaoSettings.getInstance().clientSecret = clientSecret;
        KakaoSettings.getInstance().redirectUri = redirectUri;
        // Called for its side effect with the validated client id; the returned value is
        // discarded.
        ApiPreferences.getInstance(context, clientId);
    }

    public KakaoSdkBase(Context context, String clientId, String clientSecret, String redirectUri) throws Exception {
        this(context, clientId, clientSecret, redirectUri, (byte) 0);
    }

    /**
     * set log level. default is Debug
     */
    public static void setLogLevel(KakaoEndpoints.LogLevel logLevel) {
        // Changes the shared KakaoLog level for every later logging call in the process.
        KakaoLog.getInstance().level = logLevel;
    }

    public abstract String getKakaoPackageName();

    /**
     * start login process in the web login dialog
     */
    public final void login(Activity activity, ApiResponseHandler resultHandler) {
        ArrayList<BasicNameValuePair> args = new ArrayList<BasicNameValuePair>();
        openLoginWebView(activity, resultHandler, "카카오 로그인", "/sdks/main.html", args);
    }

    private void openLoginWebView(Activity activity, ApiResponseHandler resultHandler,
                                  String title, String uri, ArrayList<BasicNameValuePair> args) {
        // A null activity cannot host the dialog, so failure is reported at once as message what
        // 2, arg1 0, arg2 -500, carrying an error JSON.
        if (activity == null) {
            KakaoLog.getInstance().logMessage("startWebView, Activity is null.");
            resultHandler.sendMessage(Message.obtain(resultHandler,
                    2, 0,
                    -500,
                    ErrorJsonFactory.createErrorJson("Unknown error.")));
            return;
        }

        Locale locale = activity.getResources().getConfiguration().locale;
        // Becomes 0 when the package is not installed or the lookup fails, and is still sent as
        // the v parameter.
        int kakaoTalkVersion = SdkVersionHelper.getVersionCode(activity, getKakaoPackageName());

        WebLoginDialog dialog = new WebLoginDialog(activity, resultHandler, title);

        String baseUrl = KakaoEndpoints.getBaseUrl();
        String url = baseUrl + uri;
        // The URL must be complete before show, because show triggers onCreate, which loads
        // urlBuilder. Each addParam appends key=value&, so the URL ends in a trailing &.
        dialog.urlBuilder.append(url).append("?");
        dialog.addParam("client_id", KakaoSettings.getInstance().clientId)
                .addParam("client_secret", KakaoSettings.getInstance().clientSecret)
                .addParam("os", "android")
                .addParam("lang", locale.getLanguage())
                .addParam("v", Integer.toString(kakaoTalkVersion))
                .addParam("sdk_ver", "1.3.1");
        // Extra arguments come after the common ones; login passes an empty list.
        for (BasicNameValuePair nvp : args) {
            dialog.addParam(nvp.getName(), nvp.getValue());
        }
        dialog.show();
    }
}
