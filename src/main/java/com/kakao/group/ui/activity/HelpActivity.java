/*
 * Shows the help page in a WebView. The page URL is built from the API base plus the device
 * language and app version. A WebViewClient switches between a loading view with a spinning image
 * while a page loads and the WebView once it finishes, fading one out as the other fades in. On a
 * load error it replaces the page with a blank one, brings the WebView back and shows a network
 * alert. The callbacks share only the two views' visibility, and each switch runs only when the
 * view it would show is hidden.
 */
package com.kakao.group.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.manager.DeviceInfo;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.util.log.Logger;

/**
 * 도움말 상세를 보여주는 {@link android.app.Activity}
 *
 */
@Tagged("Help")
public class HelpActivity extends BaseActivity2 {
    /**
     * 웹 화면
     */
    private WebView webView;

    /**
     * 로딩 화면
     */
    private View loadingView;

    /**
     * {@link HelpActivity} intent 생성자
     */
    public static Intent createIntent(final Context context) {
        final Intent intent = new Intent(context, HelpActivity.class);
        return intent;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_help);
        webView = (WebView)findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // setMixedContentMode exists only from Lollipop, so older devices skip it. Compatibility
        // mode lets a secure page load some insecure subresources.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The page is requested with the same user agent string as the app's HTTP client.
        settings.setUserAgentString(HttpRequests.getUserAgent());
        // JavaScript is turned on for the help page. The SuppressLint annotation silences the lint
        // warning for it.
        settings.setJavaScriptEnabled(true);
        final String url = getHelpUrl();

        webView.loadUrl(url);

        loadingView = findViewById(R.id.loading_view);
        // The loading view starts hidden, so the first onPageStarted sees it as not visible and
        // performs the switch to the loading state.
        loadingView.setVisibility(View.GONE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Returning false keeps every link inside this WebView instead of passing it to
                // another app.
                return false;
            }

            @Override
            public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The guard stops a second page start, such as a redirect, from restarting the
                // fade animations while loading is already shown.
                if (loadingView.getVisibility() != View.VISIBLE) {
                    loadingView.startAnimation(AnimationUtils.loadAnimation(HelpActivity.this, android.R.anim.fade_in));
                    webView.startAnimation(AnimationUtils.loadAnimation(HelpActivity.this, android.R.anim.fade_out));
                    loadingView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    ImageView iv = (ImageView)loadingView.findViewById(R.id.iv_waiting_loading);
                    final Animation loadingAnim = AnimationUtils.loadAnimation(HelpActivity.this, R.anim.waiting_rotation);
                    // The spinner image is optional in the loading layout. Without it only the
                    // fade runs.
                    if (iv != null) {
                        iv.startAnimation(loadingAnim);
                    }
                }
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                // The view switches back only if loading had hidden the WebView. This makes
                // repeated finish calls harmless.
                if (webView.getVisibility() != View.VISIBLE) {
                    loadingView.startAnimation(AnimationUtils.loadAnimation(HelpActivity.this, android.R.anim.fade_out));
                    webView.startAnimation(AnimationUtils.loadAnimation(HelpActivity.this, android.R.anim.fade_in));
                    loadingView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    ImageView iv = (ImageView)loadingView.findViewById(R.id.iv_waiting_loading);
                    if (iv != null) {
                        iv.clearAnimation();
                    }
                }
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description,
                                        final String failingUrl) {
                // A blank page replaces whatever error page the WebView would show for the failed
                // URL.
                webView.loadUrl("about:blank");

                // This restores the same view state as onPageFinished, so the loading view does
                // not stay stuck on screen after a failure.
                if (webView.getVisibility() != View.VISIBLE) {
                    loadingView.startAnimation(AnimationUtils.loadAnimation(HelpActivity.this, android.R.anim.fade_out));
                    webView.startAnimation(AnimationUtils.loadAnimation(HelpActivity.this, android.R.anim.fade_in));
                    loadingView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    ImageView iv = (ImageView)loadingView.findViewById(R.id.iv_waiting_loading);
                    if (iv != null) {
                        iv.clearAnimation();
                    }
                }
                DialogHelper.showAlert(HelpActivity.this, DialogHelper.DialogType.NETWORK_ERROR, R.string.msg_error_for_network_is_unavailable);
            }
        });
    }

    /**
     * The query is appended as plain text with no encoding. For example, with language "en" and
     * version "2.0.1" the API path becomes "helps?os=android&lang=en&app_ver=2.0.1".
     */
    private String getHelpUrl() {
        StringBuilder helpUrlBuilder = new StringBuilder(UrlBuilder.buildApiUrl("helps?os=android"));
        helpUrlBuilder.append("&lang=").append(DeviceInfo.getInstance().getLanguage());
        helpUrlBuilder.append("&app_ver=").append(GlobalApplication.getInstance().getVersionName());
        Logger.debug("help url : %s", helpUrlBuilder.toString());
        return helpUrlBuilder.toString();
    }
}
