package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.preference.BasePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Before
    public void freshPreferences() {
        BasePreference.clearInstances();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the view and returns the screen the tap starts. */
    private static Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void helpListOpensTermsAndContactPages() {
        HelpListActivity help = open(HelpListActivity.class, new Intent());

        Intent terms = tap(help, R.id.vg_terms_location_service);
        assertEquals(TermsDetailActivity.class.getName(), terms.getComponent().getClassName());
        TermsDetailActivity detail = open(TermsDetailActivity.class, terms);
        WebView page = (WebView) detail.findViewById(R.id.ID_WV_TERMS_DETAIL);
        assertEquals(UrlBuilder.getLocationUrl(), shadowOf(page).getLastLoadedUrl());

        Intent ask = tap(help, R.id.vg_ask);
        assertEquals(CommonWebViewActivity.class.getName(), ask.getComponent().getClassName());
        CommonWebViewActivity contact = open(CommonWebViewActivity.class, ask);
        String url = shadowOf((WebView) contact.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("group/android/ask?"));
    }

    @Test
    public void versionScreenShowsVersionsAndOpensLicenses() {
        VersionSettingActivity version = open(VersionSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VersionSettingActivity.class));
        String current = ((TextView) version.findViewById(R.id.tv_current_version)).getText().toString();
        assertTrue(current, current.length() > 0);

        Intent licenses = tap(version, R.id.vg_open_source_license);
        assertEquals(OpenSourceLicenseActivity.class.getName(), licenses.getComponent().getClassName());
        OpenSourceLicenseActivity page = open(OpenSourceLicenseActivity.class, licenses);
        assertEquals("file:///android_asset/html/licenses.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void notificationGatewayOpensAccountWideSettings() {
        NotificationGatewayActivity gateway = open(NotificationGatewayActivity.class, new Intent());
        Intent next = tap(gateway, R.id.vg_setting_alarm);
        assertEquals(NotificationSettingActivity.class.getName(), next.getComponent().getClassName());
    }
}
