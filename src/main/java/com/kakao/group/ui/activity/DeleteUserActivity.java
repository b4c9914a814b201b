/*
 * Deletes the signed-in user after re-checking their credentials in two chained server calls. The
 * layout's submit callback opens a confirmation dialog that carries the account and password.
 * Confirming shows progress and runs CHECK_ACCOUNT, which posts a password grant to the
 * identity-token endpoint and returns the access token string. onTaskSuccess feeds that token into
 * a DELETE_USER request for the current account type, which also turns push off, and its success
 * clears app data and restarts the app. onTaskFailed gives a specific message for a 400 during the
 * check and for a 403 with extra code -4035 during deletion.
 */
package com.kakao.group.ui.activity;

import android.os.Bundle;

import com.kakao.group.R;
import com.kakao.group.application.AppDataCleaner;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.build.AppConfig;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.model.TokenModel;
import com.kakao.group.push.gcm.GcmHelper;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.DeleteUserLayout;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.util.CollectionUtils;

import static com.kakao.group.config.EncodedConstants.API_COMMON;
import static com.kakao.group.config.EncodedConstants.API_IDENTITY_TOKENS;
import static com.kakao.group.config.EncodedConstants.API_USER;
import static com.kakao.group.config.EncodedConstants.GRANT_TYPE_PASSWORD;
import static com.kakao.group.config.EncodedConstants.KEY_AUTHORIZATION_TOKEN;
import static com.kakao.group.config.EncodedConstants.KEY_BASE_URL;
import static com.kakao.group.config.EncodedConstants.KEY_FLAVOR;
import static com.kakao.group.config.EncodedConstants.KEY_GRANT_TYPE;
import static com.kakao.group.config.EncodedConstants.KEY_USERNAME;
import static com.kakao.group.io.eventtype.TaskType.CHECK_ACCOUNT;
import static com.kakao.group.io.eventtype.TaskType.DELETE_USER;

/**
 * 사용자 삭제 액티비티
 */
public class DeleteUserActivity extends BaseActivity2 implements DeleteUserLayout.SubmitListener {
    /**
     * Built in onCreate; its rootView becomes the content view and its callback routes submits to
     * onSubmit.
     */
    private DeleteUserLayout layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new DeleteUserLayout(this);
        layout.callback = this;
        setContentView(layout.rootView);
    }

    @Override
    public final void onSubmit(String account, String password) {
        // The keyboard is hidden first. Account and password travel as the dialog payload in that
        // order, and are read back as params[0] and params[1] in onDialogResult.
        hideSoftInput(layout.rootView);
        DialogHelper.showDialog(DeleteUserActivity.this, DialogHelper.DialogType.CONFIRM_DELETE_USER, R.string.msg_for_confirm_delete_user, new String[]{account, password});
    }

    @Override
    public final void onDialogResult(DialogResult dialogResult) {
        // Only the delete-confirm dialog starts the chain; other dialog codes are ignored.
        if (dialogResult.code == DialogHelper.DialogType.CONFIRM_DELETE_USER) {
            // Progress is shown once here, and refreshScreen is called only when deletion succeeds
            // or when either step fails.
            showProgress();
            final String[] params = (String[]) dialogResult.payload;
            new AbstractTask(DeleteUserActivity.this, CHECK_ACCOUNT) {

                @Override
                public final Object execute() throws Throwable {
                    String account = params[0];
                    String password = params[1];
                    // The token request goes to the server URL rather than the API URL, on the
                    // common identity-tokens path.
                    final String path = UrlBuilder.joinPath(API_COMMON, API_IDENTITY_TOKENS);
                    HttpRequest2 request = HttpRequest2.createWithParts(
                            HttpRequest2.HttpMethod.POST,
                            UrlBuilder.buildServerUrl(path),
                            CollectionUtils.ListBuilder.of(
                                    new HttpRequests.RequestParam(KEY_GRANT_TYPE, GRANT_TYPE_PASSWORD)
                            ).add(new HttpRequests.RequestParam(KEY_FLAVOR, AppConfig.flavor))
                                    .add(new HttpRequests.RequestParam(KEY_BASE_URL, AppConfig.baseUrl))
                                    .add(new HttpRequests.RequestParam(KEY_USERNAME, account))
                                    .add(new HttpRequests.RequestParam(GRANT_TYPE_PASSWORD, password))
                                    .items, TokenModel.class
                    );
                    TokenModel token = (TokenModel) HttpRequests.execute(request).body;
                    // The wrapped access token value becomes the task result, which onTaskSuccess
                    // reads back as event.result.
                    return token.accessToken.get();
                }

            }.start();
        }
    }

    @Override
    public final boolean onTaskSuccess(final TaskSuccessEvent event) {
        switch (event.taskName) {
            case CHECK_ACCOUNT:
                // The second task starts only from the first task's success, so deletion always
                // runs with the token just issued.
                new AbstractTask(DeleteUserActivity.this, DELETE_USER) {

                    @Override
                    public final Object execute() throws Throwable {
                        // The cast matches the String returned by the CHECK_ACCOUNT task.
                        final String authToken = (String) event.result;
                        // The delete path ends with the account type held by AccountManager.
                        final String path = UrlBuilder.joinPath(API_USER, AccountManager.getInstance().getAccountType());
                        HttpRequest2 request = HttpRequest2.createWithParts(
                                HttpRequest2.HttpMethod.DELETE,
                                UrlBuilder.buildApiUrl(path),
                                CollectionUtils.ListBuilder.of(
                                        new HttpRequests.RequestParam(KEY_AUTHORIZATION_TOKEN, authToken)
                                ).items, (Class) null
                        );
                        // No response type is given, so only completion matters; if this call
                        // throws, the push cleanup below is skipped.
                        HttpRequests.execute(request);
                        // Push is unregistered only when currently registered, while the
                        // push-enabled flag is switched off on every run that reaches this point.
                        if (GcmHelper.isRegistered(GlobalApplication.getInstance())) {
                            GcmHelper.unregister(GlobalApplication.getInstance());
                        }
                        GcmHelper.setPushEnabled(GlobalApplication.getInstance(), false);
                        return null;
                    }

                }.start();
                break;
            case DELETE_USER:
                refreshScreen();
                // After deletion the local data is wiped and the app restarted, instead of
                // returning to another screen.
                AppDataCleaner.clearAppData();
                AppDataCleaner.restartApp();
                break;
        }

        return false;
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        switch (event.taskName) {
            case CHECK_ACCOUNT:
                refreshScreen();
                // A 400 from the token check gets the account-check toast; any other error gets
                // the generic unknown-error toast.
                if (event.throwable instanceof StatusError && ((StatusError) event.throwable).statusCode == 400) {
                    DialogHelper.showToast(R.string.toast_error_for_check_account);

                    return false;
                } else {
                    DialogHelper.showToast(R.string.toast_for_unknown_error);
                    return false;
                }

            case DELETE_USER:
                refreshScreen();
                if (event.throwable instanceof StatusError) {
                    StatusError ex = (StatusError) event.throwable;
                    // Example: a 403 whose extra int is -4035 shows the DELETE_ACCOUNT_HOST alert
                    // and returns false, while a 403 with any other extra, or an error that is not
                    // a StatusError, returns true.
                    if (ex.statusCode == 403 && ex.getIntExtra() == -4035) {
                        DialogHelper.showAlert(DeleteUserActivity.this, DialogHelper.DialogType.DELETE_ACCOUNT_HOST, R.string.msg_for_delete_account_host);
                        return false;
                    }
                }
                return true;
        }
        // Task names other than the two above also return true.
        return true;
    }
}
