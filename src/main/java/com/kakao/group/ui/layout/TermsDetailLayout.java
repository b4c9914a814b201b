/*
 * Inflates the terms screen and sets up its WebView with JavaScript on. Its client loads clicked
 * links in the same WebView by calling loadUrl itself, so they do not leave for another app.
 */
package com.kakao.group.ui.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kakao.group.R;

public class TermsDetailLayout extends BaseLayout {

    public WebView termsView;

    @SuppressLint("SetJavaScriptEnabled")
    public TermsDetailLayout(Context context) {
        super(context, R.layout.terms_detail_activity);

        termsView = (WebView) findView(R.id.ID_WV_TERMS_DETAIL);

        termsView.getSettings().setJavaScriptEnabled(true);
        termsView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
    }
}
