package com.kakao.group.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.WebViewLayout;

/**
 * Shows one web page: the url in the webview_url extra, titled with the webview_title extra.
 */
public class CommonWebViewActivity extends BaseActivity2 implements WebViewLayout.WebViewListener {

    protected WebViewLayout layout;

    public static Intent createIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("webview_url", url);
        intent.putExtra("webview_title", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new WebViewLayout(this, this);
        setContentView(layout.rootView);

        String title = getIntent().getStringExtra("webview_title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        loadPage(getWebViewUrl());
    }

    protected String getWebViewUrl() {
        return getIntent().getStringExtra("webview_url");
    }

    protected void loadPage(String url) {
        layout.webView.loadUrl(url);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onWebViewReady(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUserAgentString(HttpRequests.getUserAgent());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return CommonWebViewActivity.this.shouldOverrideUrlLoading(url);
            }
        });
    }

    /**
     * Links load inside this screen.
     */
    protected boolean shouldOverrideUrlLoading(String url) {
        return false;
    }

    @Override
    public void onBackRequested() {
        finish();
    }

    @Override
    public void onDestroy() {
        if (layout != null) {
            layout.clearWebView();
        }
        super.onDestroy();
    }
}
