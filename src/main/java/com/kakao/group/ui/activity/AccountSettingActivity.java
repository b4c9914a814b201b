/*
 * Account settings screen that connects AccountSettingView's listener to logout and account
 * deletion. Logout takes two steps: onLogout shows a confirmation dialog, and onDialogResult, on
 * the CONFIRM_LOGOUT code, starts a LOGOUT task that posts to the logout API path while progress
 * is shown. On task success the screen is refreshed and local app data is cleared; on failure only
 * the screen is refreshed. Deleting the account opens DeleteUserActivity.
 */
package com.kakao.group.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.application.AppDataCleaner;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.AccountSettingView;
import com.kakao.group.ui.layout.DialogHelper;

import java.util.List;

@Tagged("Account")
public class AccountSettingActivity extends BaseActivity2 implements AccountSettingView.AccountSettingListener {
    private AccountSettingView settingsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.settingsLayout = new AccountSettingView(this);
        // Set right after construction so taps in the view reach onLogout and onDeleteAccount.
        this.settingsLayout.listener = this;
        setContentView(this.settingsLayout.rootView);
        AnalyticsManager.trackScreen(ResourceKeys.ACCOUNT_SETTING);
    }

    @Override
    public final void onLogout() {
        // Only shows the dialog. The logout itself starts in onDialogResult when the user confirms.
        DialogHelper.showDialog(this, DialogHelper.DialogType.CONFIRM_LOGOUT, R.string.msg_for_confirm_logout, null);
    }

    @Override
    public final void onDeleteAccount() {
        // Started without a request code, so no result comes back to this activity.
        startActivity(new Intent(activity, DeleteUserActivity.class));
    }

    @Override
    public final void onDialogResult(DialogResult dialogResult) {
        if (dialogResult.code == DialogHelper.DialogType.CONFIRM_LOGOUT) {
            new AbstractTask(this, TaskType.LOGOUT) {
                @Override
                public final Object execute() throws Throwable {
                    // Sends no parameters and gives no response class, so only success or failure
                    // of the call matters.
                    HttpRequest2 req = HttpRequest2.createWithParts(HttpRequest2.HttpMethod.POST, UrlBuilder.buildApiUrl(EncodedConstants.PATH_LOGOUT), (List) null, (Class) null);
                    HttpRequests.execute(req);
                    return null;
                }

                @Override
                protected final void onPreExecute() throws Exception {
                    super.onPreExecute();
                    // Progress is shown after the base onPreExecute has run; both task handlers
                    // call refreshScreen afterwards.
                    AccountSettingActivity.this.showProgress();
                }
            }.start();
        }
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent taskSuccessEvent) {
        if (taskSuccessEvent.taskName == TaskType.LOGOUT) {
            refreshScreen();
            // App data is cleared only after the server call succeeds.
            AppDataCleaner.getInstance();
            AppDataCleaner.clearAppData();
        }
        return false;
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent taskFailEvent) {
        if (taskFailEvent.taskName == TaskType.LOGOUT) {
            // A failed logout leaves local app data as it is.
            refreshScreen();
        }
        return true;
    }
}
