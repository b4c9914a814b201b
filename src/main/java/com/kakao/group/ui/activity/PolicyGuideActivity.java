/*
 * Shows the terms-agreement screen and keeps its check rows, submit button and all-agree row in
 * sync. onCreate wires the click listeners, builds RxJava streams from the terms, privacy and
 * birthday rows, and starts a task that fetches a RegistrationModel with a GET. onTaskSuccess
 * stores that model. After a REGISTER_POLICY_AGREEMENT task succeeds, it opens the group list and
 * finishes. Any key event offers an exit dialog, and confirming it clears the stored account and
 * ends the app.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Checkable;

import com.kakao.group.R;
import com.kakao.group.application.CacheManager;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.model.RegistrationModel;
import com.kakao.group.ui.activity.base.ActivityLifecycleHelper;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.widget.CheckableLinearLayout;

import rx.Observable;
import rx.functions.Action1;
import rx.observables.ConnectableObservable;

public class PolicyGuideActivity extends BaseActivity2 {
    CheckableLinearLayout allCheck;
    CheckableLinearLayout termsCheck;
    CheckableLinearLayout privacyRequiredCheck;
    CheckableLinearLayout birthdayCheck;
    /**
     * Policy data from the LOAD_POLICY task; null until that task succeeds.
     */
    RegistrationModel policy;

    /**
     * SINGLE_TOP makes an instance already at the top of the stack get this intent through
     * onNewIntent instead of a second screen being created.
     */
    public static Intent createIntent(final Context context) {
        final Intent intent = new Intent(context, PolicyGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    public static Intent getPolicyIntent() {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kakaogroup://policy"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("internal_redirect", true);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_policy_guide);

        // init views
        allCheck = (CheckableLinearLayout) findViewById(R.id.all_check);
        termsCheck = (CheckableLinearLayout) findViewById(R.id.terms_check);
        privacyRequiredCheck = (CheckableLinearLayout) findViewById(R.id.privacy_required_check);
        birthdayCheck = (CheckableLinearLayout) findViewById(R.id.birthday_check);
        final View submitButton = findViewById(R.id.submit_button);

        // all check button click event
        allCheck.setOnClickListener(AgreeAllClickListener.create(this));
        // each row toggles its own check state
        final View.OnClickListener toggleClickListener = ToggleClickListener.getInstance();
        termsCheck.setOnClickListener(toggleClickListener);
        privacyRequiredCheck.setOnClickListener(toggleClickListener);
        birthdayCheck.setOnClickListener(toggleClickListener);

        // observing check state
        // emit each row's check state
        Observable<Boolean> termsChecked = Observable.create(new PolicyCheckBindCallback(this));
        Observable<Boolean> privacyChecked = Observable.create(new PrivacyCheckBindCallback(this));
        Observable<Boolean> birthdayChecked = Observable.create(new BirthdayCheckBindCallback(this));
        // combineLatest emits only after both rows have emitted at least once, then on every
        // change. publish lets the submit button and the all-agree stream share one subscription.
        // Example: terms true and privacy false give false, so submit is disabled.
        ConnectableObservable<Boolean> requiredChecked =
                Observable.combineLatest(termsChecked, privacyChecked, (terms, privacy) -> terms && privacy).publish();

        requiredChecked.connect();
        requiredChecked.subscribe((Action1<Boolean>) submitButton::setEnabled);
        // The all-agree row is checked only when both required rows and the birthday row are all
        // checked; any one false unchecks it.
        Observable.combineLatest(requiredChecked, birthdayChecked, (required, birthday) -> required && birthday)
                .subscribe((Action1<Boolean>) allCheck::setChecked);

        findViewById(R.id.terms_details_button).setOnClickListener(TermsLinkClickListener.create(this));
        findViewById(R.id.privacy_details_button).setOnClickListener(PrivacyLinkClickListener.create(this));
        submitButton.setOnClickListener(PolicyNextClickListener.create(this));

        // Progress is shown before the load, and both result handlers call refreshScreen for
        // LOAD_POLICY.
        showProgress();
        new AbstractTask(this, TaskType.LOAD_POLICY) {
            @Override
            public final Object execute() throws Throwable {
                // GET with no parameters; the parsed RegistrationModel becomes event.result in
                // onTaskSuccess.
                return HttpRequests.execute(
                        HttpRequest2.create(HttpRequest2.Method.GET,
                                UrlBuilder.buildApiUrl(EncodedConstants.REVISION_0), (java.util.List<HttpRequests.RequestParam>) null,
                                RegistrationModel.class)).result;
            }
        }.start();

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Because the activity is SINGLE_TOP, the stored intent is replaced so later getIntent
        // calls see the newest one rather than the one that created the screen.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the shared policyGuideShown flag to false each time this screen resumes.
        ActivityLifecycleHelper.policyGuideShown.set(false);
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            case TaskType.LOAD_POLICY:
                refreshScreen();
                policy = (RegistrationModel) event.result;
                break;
            // Once the agreement is registered, the screen opens the group list and finishes
            // itself so it is not left on the back stack.
            case TaskType.REGISTER_POLICY_AGREEMENT: {
                refreshScreen();
                startActivity(GroupListActivity.createInternalRedirectIntent());
                finish();
            }
            break;
        }
        return false;
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        switch (event.taskName) {
            case TaskType.LOAD_POLICY:
            case TaskType.REGISTER_POLICY_AGREEMENT:
                refreshScreen();
                break;
        }
        return true;
    }

    @Override
    public final void onKeyEvent(KeyEvent e) {
        DialogHelper.showDialog(this, DialogHelper.DialogType.EXIT, R.string.msg_for_exit, null);
    }

    @Override
    public final void onDialogResult(DialogResult dialogResult) {
        // Only the EXIT dialog acts. The account preferences are cleared and committed before
        // terminateApp runs, so the cleared state is written before the app ends.
        if (dialogResult.code == DialogHelper.DialogType.EXIT) {
            AccountManager.getInstance().clear();
            AccountManager.getInstance().commitNow();
            CacheManager.getInstance().terminateApp();
        }
    }

}
