/*
 * Asks for the stored passcode and unlocks the app on a match. The entry is encrypted and compared
 * with the stored auth token when one exists; otherwise it is encoded and compared with the
 * refresh token. A match clears the global lock and finishes. A mismatch clears the input,
 * vibrates and may warn of a corrupted state. Passcode errors and key events start the lock
 * intent. Other activities call showPassLockIfNeeded to raise this screen.
 */
package com.kakao.group.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.preference.PreferenceSecurity;
import com.kakao.group.ui.activity.base.ActivityStatusManager;
import com.kakao.group.ui.activity.base.FocusState;
import com.kakao.group.ui.activity.base.KeyEventListener;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.util.IntentUtils;

import com.kakao.group.util.StringUtils;

/**
 * 설정된 암호를 입력받는 액티비티
 */
public class PassLockActivity extends BasePasscodeActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the set-passcode screen, the left keypad key is enabled here and labelled as
        // cancel.
        passcodeLayout.title.setText(getString(R.string.label_for_passlock_title));
        passcodeLayout.description.setText(getString(R.string.label_for_passlock_description));
        passcodeLayout.keypadN.setEnabled(true);
        passcodeLayout.keypadN.setText(getString(R.string.label_for_cancel));
    }

    @Override
    protected final void onPasscodeSubmitted(final String passcode) {
        boolean unlockable = false;
        // A null stored auth token, or an empty refresh token, never unlocks.
        if (PreferenceSecurity.hasAuthToken()) {
            final String authToken = AccountManager.getInstance().getStoredAuthToken();
            unlockable = authToken != null && authToken.equals(PreferenceSecurity.encrypt(passcode));
        } else {
            final String refreshToken = AccountManager.getInstance().getStoredRefreshToken();
            unlockable = StringUtils.isNotEmpty(refreshToken) && refreshToken.equals(PreferenceSecurity.encode(passcode));
        }

        if (unlockable) {
            GlobalApplication.getInstance().setLocked(false);
            finish(); // exit passcode activity
        } else {
            passcodeLayout.description.setText(getString(R.string.label_for_passlock_wrong_description));
            clearPasscode();
            vibrate();

            // notice corrupted state.
            final boolean corrupted = PreferenceSecurity.isAuthRefreshRequired() && !PreferenceSecurity.hasAuthToken() && StringUtils.isEmpty(AccountManager.getInstance().getStoredRefreshToken());
            // Corrupted means a refresh is required but neither token is stored, so no passcode
            // can ever match; the alert tells the user so.
            if (corrupted) {
                DialogHelper.showAlert(this, getString(R.string.label_for_passlock_corrupted));
            }
        }
    }

    @Override
    protected final void onPasscodeError() {
        // A passcode error starts the lock intent, just as any forwarded key event does below.
        startActivity(IntentUtils.createLockIntent());
    }

    @Override
    public final void onKeyEvent(final KeyEvent keyEvent) {
        startActivity(IntentUtils.createLockIntent());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The activity is removed from the status manager whenever its state is saved.
        ActivityStatusManager.getInstance().clearActivity(activity);
    }

    /**
     * Static method for showing this activity if it is needed
     */
    public static boolean showPassLockIfNeeded(final Activity activity) {
        // The conditions short-circuit in order, and showActivity always returns true, so the
        // result says whether the lock screen was started.
        return isCurrentActivityForeground(activity)
                && PreferenceSecurity.isAuthRefreshRequired()
                && GlobalApplication.getInstance().locked
                && showActivity(activity);
    }

    private static boolean isCurrentActivityForeground(final Activity activity) {
        // Activities that don't implement KeyEventListener always count as foreground.
        return !(activity instanceof KeyEventListener) || (((KeyEventListener) activity).getScreenType() == FocusState.FOREGROUND);
    }

    private static boolean showActivity(final Activity activity) {
        final Intent intent = new Intent(activity, PassLockActivity.class);
        // CLEAR_TOP clears activities above an existing PassLockActivity in the task instead of
        // stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        return true;
    }
}
