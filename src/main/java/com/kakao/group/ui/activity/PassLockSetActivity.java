/*
 * Sets a new passcode by asking for it twice. The first entry is held in firstPasscode and kept
 * across recreation through saved state. A matching second entry stores the passcode, saves the
 * auth token, clears the lock and finishes. A mismatch drops the first entry, so the user starts
 * over.
 */
package com.kakao.group.ui.activity;

import android.os.Bundle;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.io.preference.PreferenceSecurity;

/**
 * 새로운 패스워드를 저장할때 사용하는 액티비티
 */
public class PassLockSetActivity extends BasePasscodeActivity {

    public static String newPasslockExtra = "NEW_PASSLOCK";
    private static String savedNewPassKey = "SAVED_NEW_PASS";
    String firstPasscode = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passcodeLayout.title.setText(getString(R.string.label_for_passlock_title));
        passcodeLayout.description.setText(getString(R.string.label_for_passlock_description));
        if (savedInstanceState != null) {
            firstPasscode = savedInstanceState.getString(savedNewPassKey);
        }
        // There is no cancel key while setting a passcode.
        passcodeLayout.keypadN.setEnabled(false);
        passcodeLayout.keypadN.setText("");
    }

    @Override
    protected final void onPasscodeSubmitted(final String passcode) {
        if (firstPasscode == null) {
            firstPasscode = passcode;
            passcodeLayout.description.setText(getString(R.string.label_for_passlock_retry_description));
            clearPasscode();
        } else if (firstPasscode.equals(passcode)) {
            PreferenceSecurity.saveSecureValue(firstPasscode);
            PreferenceSecurity.saveAuthToken(true);
            GlobalApplication.getInstance().setLocked(false);
            finish(); // exit passcode activity
        } else {
            firstPasscode = null;
            passcodeLayout.description.setText(getString(R.string.label_for_passlock_retry_wrong_description));
            clearPasscode();
            vibrate();
        }
    }

    /**
     * Passcode errors are ignored on this screen.
     */
    @Override
    protected final void onPasscodeError() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The first entry is saved only after the first step. Otherwise restore finds nothing, and
        // the flow restarts at the first entry.
        if (firstPasscode != null) {
            outState.putString(savedNewPassKey, firstPasscode);
        }
        super.onSaveInstanceState(outState);
    }
}
