package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kakao.group.io.http.HttpRequest2.HttpMethod;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.util.IntentUtils;
import com.kakao.group.util.log.Logger;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Web view whose page is fetched through the app's own HTTP client (with its headers and token)
 * and shown with loadHtml. App-scheme links start their intent; links to the page's own host open
 * in a new screen of the same kind, and other links open outside the app.
 */
public class NativeNetworkWebViewActivity extends CommonWebViewActivity {

    private Subscription loading;

    public static Intent createIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, NativeNetworkWebViewActivity.class);
        intent.putExtra("webview_title", title);
        intent.putExtra("webview_url", url);
        return intent;
    }

    @Override
    protected String getWebViewUrl() {
        String url = getIntent().getStringExtra("webview_url");
        return url != null ? url : getIntent().getDataString();
    }

    @Override
    protected void loadPage(final String url) {
        layout.showLoading();
        loading = Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                try {
                    return HttpRequests.execute(HttpRequest2.create(HttpMethod.GET, url, String.class)).body;
                } catch (Exception e) {
                    throw e;
                } catch (Throwable t) {
                    throw new Exception(t);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String html) {
                layout.hideError();
                layout.hideLoadingView();
                layout.showContentView();
                layout.loadHtml(url, html);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.error(throwable);
                layout.showError();
            }
        });
    }

    @Override
    protected boolean shouldOverrideUrlLoading(String url) {
        Uri uri = Uri.parse(url);
        String currentUrl = getWebViewUrl();
        String currentHost = currentUrl != null ? Uri.parse(currentUrl).getHost() : null;
        if (IntentUtils.isAllowedScheme(uri.getScheme())) {
            startActivity(IntentUtils.createAppIntent(url));
        } else if (currentHost != null && currentHost.equalsIgnoreCase(uri.getHost())) {
            startActivity(handleNavigateIntent(new Intent(Intent.ACTION_VIEW, uri)));
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        return true;
    }

    /**
     * Turns a link of the page into an intent for a new screen of this class, keeping the title.
     */
    protected Intent handleNavigateIntent(Intent intent) {
        Intent newIntent = new Intent(intent);
        newIntent.setClass(this, getClass());
        newIntent.putExtra("webview_title", getIntent().getStringExtra("webview_title"));
        return newIntent;
    }

    @Override
    public void onDestroy() {
        if (loading != null) {
            loading.unsubscribe();
        }
        super.onDestroy();
    }
}
