package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.kakao.group.constants.Keys;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.preference.BasePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GatewayActivityTest {

    @Before
    public void freshPreferences() {
        BasePreference.clearInstances();
    }

    /** Launches the gateway as a tap on the launcher icon does and returns the screen it starts. */
    private static Intent launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        GatewayActivity gateway = Robolectric.buildActivity(GatewayActivity.class, launcher).setup().get();
        Intent next = shadowOf(gateway).getNextStartedActivity();
        if (next.getComponent().getClassName().equals(LoginSelectorActivity.class.getName())) {
            assertTrue(gateway.isFinishing());
        }
        return next;
    }

    @Test
    public void loggedOutUserIsSentToLogin() {
        assertEquals(LoginSelectorActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void loggedInUserIsSentToGroupList() {
        AccountManager account = AccountManager.getInstance();
        account.setAccessToken("YWNjZXNz");
        account.setRefreshToken("refresh");
        account.putInt(Keys.accounttype, 1);

        assertEquals(GroupListActivity.class.getName(), launch().getComponent().getClassName());
    }
}
