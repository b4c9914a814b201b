/*
 * Offers two sign-in routes that both end by loading the user and moving to the group list.
 * onLoginClick hands a response handler to the API client, and on success the handler stores
 * whatever tokens it finds and starts a LOAD_USER task. onKakaoTalkLoginClick launches an external
 * login activity, and onActivityResult trades the returned authorization code for a token and then
 * fetches the current user in one ISSUE_TOKEN task. onTaskSuccess and onTaskFailed treat both task
 * names alike: success leads to navigation, and failure leads to a policy guide, a migration
 * splash, an error message or a toast.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.api.ApiResponseHandler;
import com.kakao.digital_item.DigitalItemManager;
import com.kakao.group.R;
import com.kakao.group.api.GroupApiProvider;
import com.kakao.group.build.AppConfig;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.api.UserApi;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.model.TokenModel;
import com.kakao.group.model.UserModel;
import com.kakao.group.ui.activity.base.ActivityLifecycleHelper;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.SplashView;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.IntentUtils;
import com.kakao.group.util.LogHelper;

import org.json.JSONObject;

public class LoginSelectorActivity extends BaseActivity2 implements SplashView.SplashListener {
    private SplashView selectorLayout;
    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult to
     * recognise the external login result.
     */
    private int kakaoTalkRequestCode = 100;
    private boolean initialized = false;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, LoginSelectorActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running instance: activities above it are finished
        // and the new intent arrives in onNewIntent instead of a fresh onCreate.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectorLayout = new SplashView(this);
        setContentView(selectorLayout.rootView);
        selectorLayout.listener = this;
        if (savedInstanceState == null) initialized = false;
    }

    @Override protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls see the intent that brought the
        // reused instance forward.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override public final void onLoginClick() {
        ApiResponseHandler responseHandler = new ApiResponseHandler(getApplicationContext()) {
            @Override public final void onStart() {
                super.onStart();
                showProgress();
            }

            @Override public final void onSuccess(JSONObject result) {
                refreshScreen();
                // Each key is optional; a parse error is logged and skips the keys after it, but
                // the user load below still starts.
                try {
                    if (result.has(EncodedConstants.KEY_ACCESS_TOKEN)) {
                        AccountManager.getInstance().setAccessToken(result.getString(EncodedConstants.KEY_ACCESS_TOKEN));
                    }
                    if (result.has(EncodedConstants.KEY_REFRESH_TOKEN)) {
                        AccountManager.getInstance().setRefreshToken(result.getString(EncodedConstants.KEY_REFRESH_TOKEN));
                    }
                    if (result.has(EncodedConstants.KEY_LAST_SYNC_TIME)) {
                        AccountManager.getInstance().setLastSyncTime(result.getLong(EncodedConstants.KEY_LAST_SYNC_TIME));
                    }
                } catch (Exception e) {
                    LogHelper.error(e);
                }
                // LOAD_USER reports through onTaskSuccess and onTaskFailed, where it is handled
                // exactly like ISSUE_TOKEN.
                new AbstractTask(LoginSelectorActivity.this, TaskType.LOAD_USER) {
                    @Override public Object execute() throws Throwable {
                        return UserApi.getUser();
                    }

                    @Override protected void onPreExecute() throws Exception {
                        super.onPreExecute();
                        showProgress();
                    }
                }.start();
            }

            // Failure only calls refreshScreen; no message or navigation follows.
            @Override public final void onFailure() {
                refreshScreen();
            }
        };
        GroupApiProvider.getClient(getApplicationContext()).login(activity, responseHandler);
    }

    @Override public final void onKakaoTalkLoginClick() {
        // Three outcomes: if the package is present and the login intent resolves, it is started
        // for a result; if present but unresolvable, nothing happens; if absent, the market opens
        // and this screen closes.
        if (IntentUtils.isPackageInstalled("com.kakao.talk")) {
            if (IntentUtils.canResolve(this, IntentUtils.getLoginIntent(AppConfig.flavor))) {
                startActivityForResult(IntentUtils.getLoginIntent(AppConfig.flavor), kakaoTalkRequestCode);
            }
        } else {
            startActivity(IntentUtils.getMarketIntent());
            finish();
        }
    }

    @Override protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for kakaoTalkRequestCode is handled; a cancelled login leaves
        // the screen as it is.
        if (resultCode == RESULT_OK && requestCode == kakaoTalkRequestCode) {
            final String authorizationCode = data.getStringExtra("authorization_code");
            new AbstractTask(this, TaskType.ISSUE_TOKEN) {
                @Override public Object execute() throws Throwable {
                    // The code is posted as form parameters together with the grant type, client
                    // id, redirect URI and app key built from AppConfig; the response body becomes
                    // a TokenModel.
                    TokenModel tokenModel = HttpRequests.execute(HttpRequest2.createWithParts(
                            HttpRequest2.HttpMethod.POST,
                            UrlBuilder.buildServerUrl(UrlBuilder.joinPath(EncodedConstants.OAUTH, EncodedConstants.TOKEN)),
                            CollectionUtils.ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.KEY_GRANT_TYPE, EncodedConstants.AUTHORIZATION_CODE))
                            .add(new HttpRequests.RequestParam(EncodedConstants.KEY_CLIENT_ID, AppConfig.flavor))
                            .add(new HttpRequests.RequestParam(EncodedConstants.KEY_REDIRECT_URI, AppConfig.baseUrl))
                            .add(new HttpRequests.RequestParam(EncodedConstants.KEY_APP_KEY, AppConfig.apiUrl))
                            .add(new HttpRequests.RequestParam(EncodedConstants.KEY_CODE, authorizationCode))
                            .items,
                            TokenModel.class
                    )).body;
                    tokenModel.saveToPreference();
                    tokenModel.saveToPreference();

                    // Sent only after the token is saved; if this request throws, the whole task
                    // fails as ISSUE_TOKEN and the token saved above is not undone.
                    UserModel userModel = HttpRequests.execute(HttpRequest2.createWithParts(
                            HttpRequest2.HttpMethod.GET,
                            UrlBuilder.buildApiUrl(UrlBuilder.joinPath(EncodedConstants.USERS, EncodedConstants.ME)),
                            null,
                            UserModel.class
                    )).body;
                    userModel.saveToPreference();
                    return userModel;
                }

                @Override protected void onPreExecute() throws Exception {
                    super.onPreExecute();
                    showProgress();
                }
            }.start();
        }
    }

    @Override public final boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            case TaskType.ISSUE_TOKEN:
            case TaskType.LOAD_USER:
                // Both login routes converge here: item titles are requested, the group list
                // opens, and this screen finishes so it leaves the back stack.
                DigitalItemManager.getInstance().requestItemTitles(getApplicationContext());
                refreshScreen();
                startActivity(GroupListActivity.createInternalRedirectIntent());
                finish();
                break;
        }
        // false is returned for every task name, handled or not.
        return false;
    }

    @Override public final boolean onTaskFailed(TaskFailEvent event) {
        switch (event.taskName) {
            case TaskType.ISSUE_TOKEN:
            case TaskType.LOAD_USER:
                refreshScreen();
                // A 403 carrying event code -4031 opens the policy guide and breaks out; the null
                // check comes first because comparing the Integer with -4031 unboxes it.
                if (event.throwable instanceof StatusError) {
                    StatusError error = (StatusError) event.throwable;

                    Integer eventCode = (Integer) error.extras.get(EncodedConstants.EVENT_CODE);
                    if (error.statusCode == 403
                            && eventCode != null && eventCode == -4031
                            ) {
                        startActivity(PolicyGuideActivity.createIntent(this));
                        finish();
                        break;
                    }
                }
            // Failures of the two login tasks that were not the policy case fall through into this
            // general handling, which also serves every other task name.
            default:
                if (event.throwable instanceof StatusError) {
                    StatusError statusError = (StatusError) event.throwable;
                    boolean migrationRequired = false;
                    // A 403 whose int extra is -40310 opens SplashActivity with the migration
                    // extra and suppresses the error message; any other StatusError is shown
                    // through showErrorMessage.
                    if (statusError.statusCode == 403 && statusError.getIntExtra() == -40310) {
                        startActivity(SplashActivity.createIntent(this, (String) statusError.extras.get(EncodedConstants.MIGRATION_EXTRA)));
                        migrationRequired = true;
                    }
                    if (!migrationRequired) {
                        showErrorMessage(statusError);
                    }
                } else {
                    // Any throwable that is not a StatusError gets the generic unknown-error
                    // toast.
                    showToast(getString(R.string.toast_for_unknown_error));
                }
                break;
        }
        return false;
    }

    @Override protected void onResume() {
        super.onResume();
        // Resets the flag shared through ActivityLifecycleHelper each time this screen returns to
        // the foreground.
        ActivityLifecycleHelper.policyGuideShown.set(false);
    }
}
