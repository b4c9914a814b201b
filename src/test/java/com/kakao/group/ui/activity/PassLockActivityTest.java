package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.preference.BasePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PassLockActivityTest {

    @Before
    public void passLockIsSet() {
        BasePreference.clearInstances();
        // The pass lock is stored where PreferenceSecurity.hasAuthToken looks for it.
        AccountManager.getInstance().putString(EncodedConstants.encodedString224, "stored-pass-lock");
    }

    @Test
    public void lockedAppAsksForTheCodeOnResume() {
        GlobalApplication.getInstance().setLocked(true);
        HelpListActivity screen = Robolectric.buildActivity(HelpListActivity.class).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PassLockActivity.class.getName(), next.getComponent().getClassName());
    }
}
