/*
 * Holds one WebView from the common web layout and hands it to the listener inside the
 * constructor, before any page is loaded. Retry becomes a back request. HTML can be loaded against
 * a base URL, and the view and its cache can be cleared.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.webkit.WebView;

import com.kakao.group.R;

public class WebViewLayout extends BaseLayout {

    public interface WebViewListener {
        void onWebViewReady(WebView webView);
        void onBackRequested();
    }

    public final WebView webView;
    private final WebViewListener listener;

    public WebViewLayout(Context context, final WebViewListener listener) {
        super(context, R.layout.layout_common_webview);

        this.listener = listener;
        webView = (WebView) findView(R.id.webview);

        listener.onWebViewReady(webView);
    }

    public final void clearWebView() {
        webView.clearView();
        // Passing false clears only the in-memory cache and leaves disk files in place.
        webView.clearCache(false);
    }

    @Override
    public final void onRetry() {
        if (listener != null) {
            listener.onBackRequested();
        }
    }

    public final void loadHtml(String baseUrl, String html) {
        // Relative links in the HTML resolve against baseUrl; a null history URL is passed.
        webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
    }
}
