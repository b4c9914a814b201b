/*
 * Web view screen that loads a group event page from the CDN by numeric event id. The intent must
 * carry a non-negative event_id, or onCreate closes the screen. getWebViewUrl turns the id into
 * the page address. handleNavigateIntent copies the first path segment of a link into the new
 * intent as its event id.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.build.AppConfig;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.util.LogHelper;

import java.util.List;

/**
 * 그룹 이벤트 배너에 연결된 WebView 화면
 */
public class EventWebViewActivity extends NativeNetworkWebViewActivity {

    /**
     * @param eventId 이벤트 ID
     */
    public static Intent createIntent(Context context, String webViewTitle, int eventId) {
        return new Intent(context, EventWebViewActivity.class).putExtra("webview_title", webViewTitle).putExtra("event_id", eventId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing id reads as -1 and closes the screen; super.onCreate has already run by then.
        if (getIntent().getIntExtra("event_id", -1) < 0) finish();
    }

    @Override
    protected final String getWebViewUrl() {
        final int eventId = getIntent().getIntExtra("event_id", -1);
        // With event id 7, the event page path and 7 are joined under the CDN base URL and ".html"
        // is appended.
        return UrlBuilder.buildUrl(AppConfig.cdnUrl, UrlBuilder.joinPath(EncodedConstants.EVENT_PAGE_PATH, eventId), false) + ".html";
    }

    @Override
    protected final Intent handleNavigateIntent(Intent intent) {
        Intent newIntent = super.handleNavigateIntent(intent);
        // Assumes the intent returned by the superclass carries a data URI.
        final List<String> segments = newIntent.getData().getPathSegments();
        try {
            // A non-numeric or missing first segment is only logged; the intent then goes out
            // without event_id, and the next screen closes itself in onCreate.
            final int eventId = Integer.valueOf(segments.get(0));
            newIntent.putExtra("event_id", eventId);
        } catch (NumberFormatException e) {
            LogHelper.Logger.logException(e);
        } catch (IndexOutOfBoundsException e) {
            LogHelper.Logger.logException(e);
        }
        return newIntent;
    }

}
