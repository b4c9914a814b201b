package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.constants.Keys;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.preference.BasePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @Before
    public void signedIn() {
        BasePreference.clearInstances();
        AccountManager account = AccountManager.getInstance();
        account.setInt(Keys.accounttype, 42);
        account.setRefreshToken("refresh-1");
        account.setAccessToken("YWNjZXNzLXRva2Vu");
    }

    /** The screen a link opens over the group list, as GatewayActivity routes it. */
    private static Intent route(String link) {
        GatewayActivity gateway = Robolectric.buildActivity(GatewayActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        Intent list = shadowOf(gateway).getNextStartedActivity();
        assertEquals(GroupListActivity.class.getName(), list.getComponent().getClassName());
        return list.getParcelableExtra("redirect_intent");
    }

    /**
     * Opens the page screen and waits for its load through the app's HTTP client; with no server here it ends
     * in the screen's error view.
     */
    private static <T extends NativeNetworkWebViewActivity> T openAndLoad(Class<T> type, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        View error = controller.get().findViewById(R.id.error_view);
        for (int i = 0; i < 250 && error.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, error.getVisibility());
        controller.pause().stop().destroy();
        return controller.get();
    }

    @Test
    public void anEventLinkOpensTheEventPage() throws Exception {
        Intent next = route("kakaogroup://events/3");
        assertEquals(EventWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("event_id", -1));
        openAndLoad(EventWebViewActivity.class, next);
    }

    @Test
    public void aSchoolSearchLinkOpensTheTitledPage() throws Exception {
        Intent next = route("kakaogroup://searchSchool");
        assertEquals(NativeNetworkWebViewActivity.class.getName(), next.getComponent().getClassName());
        NativeNetworkWebViewActivity page = openAndLoad(NativeNetworkWebViewActivity.class, next);
        assertEquals(page.getString(R.string.title_search_school), page.getTitle().toString());
    }
}
