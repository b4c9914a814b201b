package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.constants.Keys;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.preference.BasePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Setting a code cannot finish here: PreferenceSecurity digests the code with the algorithm named by the hidden
 * EncodedConstants.encodedString223, so saving (PassLockSetActivity) and checking a stored code (PassLockActivity)
 * both end in HashUtils' RuntimeException. These tests cover what runs before any digest.
 */
@RunWith(RobolectricTestRunner.class)
public class PassLockActivityTest {

    @Before
    public void signedInAndLocked() {
        BasePreference.clearInstances();
        AccountManager account = AccountManager.getInstance();
        account.setInt(Keys.accounttype, 42);
        account.setRefreshToken("refresh-1");
        account.setAccessToken("YWNjZXNzLXRva2Vu");
        GlobalApplication.getInstance().setLocked(true);
    }

    private static void type(BasePasscodeActivity screen, String code) {
        int[] keys = {R.id.keypad_0, R.id.keypad_1, R.id.keypad_2, R.id.keypad_3, R.id.keypad_4,
                R.id.keypad_5, R.id.keypad_6, R.id.keypad_7, R.id.keypad_8, R.id.keypad_9};
        for (char digit : code.toCharArray()) {
            screen.findViewById(keys[digit - '0']).performClick();
        }
        // the keypad takes input again half a second after a code is cleared
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String description(BasePasscodeActivity screen) {
        return screen.passcodeLayout.description.getText().toString();
    }

    @Test
    public void lockedAppAsksForTheCodeOnResume() {
        // The pass lock is stored where PreferenceSecurity.hasAuthToken looks for it.
        AccountManager.getInstance().setString(EncodedConstants.encodedString224, "stored-pass-lock");
        HelpListActivity screen = Robolectric.buildActivity(HelpListActivity.class).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PassLockActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withNoLockSetTheUserGoesStraightIn() {
        HelpListActivity screen = Robolectric.buildActivity(HelpListActivity.class).setup().get();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void turningTheLockOnAsksForANewCodeTwiceAndStartsOverOnAMismatch() {
        PassLockSettingActivity setting = Robolectric.buildActivity(PassLockSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PassLockSettingActivity.class)).setup().get();
        assertFalse(((CheckBox) setting.findViewById(R.id.checkbox)).isChecked());
        setting.findViewById(R.id.vg_passlock_on_off).performClick();
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(PassLockSetActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(PassLockSetActivity.newPasslockExtra, false));

        PassLockSetActivity set = Robolectric.buildActivity(PassLockSetActivity.class, next).setup().get();
        type(set, "1234");
        assertEquals(set.getString(R.string.label_for_passlock_retry_description), description(set));
        type(set, "5678");
        assertEquals(set.getString(R.string.label_for_passlock_retry_wrong_description), description(set));
        assertFalse(set.isFinishing());
    }

    @Test
    public void withNoCodeStoredAnEnteredCodeIsRefused() {
        PassLockActivity lock = Robolectric.buildActivity(PassLockActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PassLockActivity.class)).setup().get();
        type(lock, "1234");
        assertEquals(lock.getString(R.string.label_for_passlock_wrong_description), description(lock));
        assertFalse(lock.isFinishing());
        assertTrue(GlobalApplication.getInstance().locked);
    }

    @Test
    public void theKeysShowAndATappedDigitFillsADot() {
        PassLockActivity lock = Robolectric.buildActivity(PassLockActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PassLockActivity.class)).setup().get();
        ImageButton seven = lock.findViewById(R.id.keypad_7);
        assertTrue(seven.isShown() && seven.getHeight() >= 48 && seven.getDrawable() != null);
        seven.performClick();
        ImageView dot = lock.findViewById(R.id.code_1);
        assertEquals(R.drawable.pass_code_dot_active, shadowOf(dot.getDrawable()).getCreatedFromResId());
    }
}
