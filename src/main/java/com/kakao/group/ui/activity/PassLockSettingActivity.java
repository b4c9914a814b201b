/*
 * Passcode settings screen that forwards view requests to PassLockSetActivity, adding
 * newPasslockExtra only when enabling. needToClearLock comes from isAuthRefreshRequired on first
 * creation and from saved state afterwards. When set, it makes the next onResume open
 * PassLockActivity directly; other resumes go through showPassLockIfNeeded.
 */
package com.kakao.group.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.io.preference.PreferenceSecurity;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.PasslockSettingView;

public class PassLockSettingActivity extends BaseActivity2 implements PasslockSettingView.PasslockSettingListener {
    private PasslockSettingView layout;
    private boolean needToClearLock;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layout = new PasslockSettingView(this);
        layout.listener = this;
        setContentView(layout.rootView);

        if (savedInstanceState != null) {
            needToClearLock = savedInstanceState.getBoolean("need_to_clear_lock");
        } else {
            needToClearLock = PreferenceSecurity.isAuthRefreshRequired();
        }
    }

    @Override
    public final void onEnablePasslockRequested() {
        Intent intent = new Intent(this, PassLockSetActivity.class);
        intent.putExtra(PassLockSetActivity.newPasslockExtra, true);
        startActivity(intent);
    }

    @Override
    public final void onChangePasswordRequested() {
        startActivity(new Intent(this, PassLockSetActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view is refreshed on every resume, so changes made in PassLockSetActivity show when
        // returning.
        layout.refreshState();
        if (needToClearLock) {
            // Cleared before the start, so the forced prompt runs once; onSaveInstanceState keeps
            // the cleared value, so recreation doesn't repeat it.
            needToClearLock = false;
            startActivity(new Intent(this, PassLockActivity.class));
        } else {
            PassLockActivity.showPassLockIfNeeded(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("need_to_clear_lock", needToClearLock);
    }
}
