/*
 * Shows the notice page in a WebView and marks notices as read. onCreate stores a numeric notice
 * id as a flag and sets up the WebView with a client that sends app-link URLs and intent URIs to
 * other activities. It then loads the API notice URL built from the OS, language, app version and
 * optional id. After the load starts, it resets the counter, copies the latest notice value into
 * the last-read key and posts a badge-update event. onResume resets the counter again.
 */
package com.kakao.group.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.preference.RequestParamPreference;
import com.kakao.group.manager.DeviceInfo;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.util.IntentUtils;
import com.kakao.group.util.MediaUriUtils;
import com.kakao.group.util.StringUtils;
import com.kakao.group.util.log.Logger;

import java.net.URISyntaxException;

import de.greenrobot.event.EventBus;

@Tagged("Notice")
public class NoticeActivity extends BaseActivity2 {
    private String noticeId;

    /**
     * The id travels under "notice_id", which onCreate reads back; the no-animation flag
     * suppresses the transition into this screen.
     */
    public static Intent newIntent(final Context context, final String noticeId) {
        final Intent intent = new Intent(context, NoticeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("notice_id", noticeId);
        return intent;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        noticeId = getIntent().getStringExtra("notice_id");
        if (!StringUtils.isBlank(noticeId)) {
            // The id must be numeric here, because Integer.valueOf throws NumberFormatException
            // for any other non-blank text.
            RequestParamPreference.getInstance().setFlag(Integer.valueOf(noticeId));
        }
        setContentView(R.layout.layout_notice);

        final WebView webView = (WebView) findViewById(R.id.webview);

        final WebSettings settings = webView.getSettings();
        // setMixedContentMode exists only from Lollipop on, so older devices keep their default
        // mixed-content handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The page is requested with the same user agent the app's own HTTP requests send.
        settings.setUserAgentString(HttpRequests.getUserAgent());
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Set once the URL has been handed to another activity; returning true then keeps
                // the WebView from loading it.
                boolean canTranslate = false;

                final Uri uri = Uri.parse(url);
                // App-link branch: the scheme must be allowed, and the app-link query flag must
                // not be false (it counts as true when absent).
                if (IntentUtils.isAllowedScheme(uri.getScheme()) && MediaUriUtils.getBooleanParam(uri, EncodedConstants.APP_LINK_QUERY_KEY, true)) {
                    final Intent intent = IntentUtils.createAppIntent(url);
                    if (IntentUtils.canResolve(NoticeActivity.this, intent)) { // Intent 가 유효한 경우
                        startActivity(intent);
                    } else {
                        // When no installed activity can handle the app link, the user is sent to
                        // the group list's update screen instead.
                        startActivity(GroupListActivity.createShowUpdateIntent(NoticeActivity.this));
                    }
                    canTranslate = true;
                } else {
                    // Nothing is launched while this activity is finishing, so such URLs fall
                    // through to default loading.
                    if (!isFinishing()) {
                        try {
                            final Intent intent = IntentUtils.parseIntentUri(url);
                            if (intent != null) {
                                // The browsable category and the null component (and null selector
                                // where that API exists) make resolution depend only on action,
                                // data and categories, not on an explicit class named in the URI.
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                    intent.setSelector(null);
                                }
                            }

                            if (IntentUtils.canResolve(NoticeActivity.this, intent)) {
                                startActivity(intent);
                                canTranslate = true;
                            }
                        } catch (ActivityNotFoundException e) {
                            Logger.error(e);
                        } catch (URISyntaxException e) {
                            Logger.error(e);
                        }
                    }
                    // If nothing was started, the default WebViewClient behaviour decides, so
                    // ordinary links load inside the WebView.
                    if (!canTranslate) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
                return true;
            }
        });
        // Yields the API URL for "notices?os=android&lang=<language>&app_ver=<version name>", plus
        // "&id=<id>" only when an id was given.
        final StringBuilder sb = new StringBuilder(UrlBuilder.buildApiUrl("notices?os=android"));
        sb.append("&lang=").append(DeviceInfo.getInstance().getLanguage());
        sb.append("&app_ver=").append(GlobalApplication.getInstance().getVersionName());
        if (!StringUtils.isBlank(noticeId)) {
            sb.append("&id=").append(noticeId);
        }
        Logger.debug("notice url : %s", sb.toString());
        webView.loadUrl(sb.toString());
        // Opening the screen counts as reading everything: last-read takes the latest value (0 if
        // none is stored), and the posted UPDATE_NEW_BADGE event lets listeners refresh their
        // badges.
        RequestParamPreference.getInstance().setCounter(0);
        RequestParamPreference.getInstance().setInt(EncodedConstants.NOTICE_LAST_READ_KEY, RequestParamPreference.getInstance().getInt(EncodedConstants.NOTICE_LATEST_KEY, 0));
        EventBus.getDefault().post(new UIEvent(UiEventType.UPDATE_NEW_BADGE, null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume as well, so the counter is zero again when the user returns to this
        // screen.
        RequestParamPreference.getInstance().setCounter(0);
    }
}
