package com.kakao.group.io.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.kakao.group.constants.Keys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountStateTest {

    @Test
    public void storedTokensKeepTheUserLoggedInAfterTheAppRestarts() {
        AccountManager account = AccountManager.getInstance();
        assertFalse(account.isLoggedIn());

        account.setInt(Keys.accounttype, 42);
        account.setRefreshToken("refresh-1");
        account.setAccessToken("YWNjZXNzLXRva2Vu");
        assertTrue(account.isLoggedIn());
        assertEquals(42, account.getAccountType());
        account.commitNow();

        BasePreference.clearInstances();
        AccountManager reloaded = AccountManager.getInstance();
        assertNotSame(account, reloaded);
        assertEquals("YWNjZXNzLXRva2Vu", reloaded.getAccessToken());
        assertNotEquals("YWNjZXNzLXRva2Vu", reloaded.getStoredAuthToken());
        assertTrue(reloaded.isLoggedIn());
    }

    @Test
    public void aStoredAccessTokenWithALineBreakDoesNotLogIn() {
        AccountManager account = AccountManager.getInstance();
        account.setInt(Keys.accounttype, 42);
        account.setRefreshToken("refresh-1");
        account.setAccessToken("YWNj\nZXNz");
        account.commitNow();

        BasePreference.clearInstances();
        AccountManager reloaded = AccountManager.getInstance();
        assertEquals("", reloaded.getAccessToken());
        assertFalse(reloaded.isLoggedIn());
    }

    @Test
    public void clearingTheAccountLogsOut() {
        AccountManager account = AccountManager.getInstance();
        account.setInt(Keys.accounttype, 42);
        account.setRefreshToken("refresh-1");
        account.setAccessToken("YWNjZXNzLXRva2Vu");
        account.clear();
        assertFalse(account.isLoggedIn());
        assertEquals(0, account.getAccountType());
    }
}
