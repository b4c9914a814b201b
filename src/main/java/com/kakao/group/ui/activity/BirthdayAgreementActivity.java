/*
 * Screen for granting or withdrawing consent to share the user's birthday. The current consent
 * flows through a BehaviorSubject: onCreate seeds it from AccountManager, and the agree and
 * disagree task handlers push true or false after success. BirthdayAgreementToggleCallback is
 * subscribed to react to each value. Click and check listeners come from static create factories
 * that receive this activity.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.kakao.group.R;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.ui.activity.base.BaseActivity2;

import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;

public class BirthdayAgreementActivity extends BaseActivity2 {

    public static Intent createIntent(Context context) {
        return new Intent(context, BirthdayAgreementActivity.class);
    }

    View unagreedContainer;
    View agreedContainer;
    CheckBox agreeCheck;
    CheckBox disagreeCheck;
    View disagreeButton;
    View agreeButton;

    /**
     * Holds the latest consent value; being a BehaviorSubject, it also replays that value to any
     * later subscriber.
     */
    private Subject<Boolean, Boolean> consentSubject = BehaviorSubject.create();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_birthday_agreement);

        // One listener instance serves both privacy detail buttons.
        View.OnClickListener privacyClkLstnr = BirthdayPrivacyClickListener.create(this);
        findViewById(R.id.privacy_details_button).setOnClickListener(privacyClkLstnr);
        findViewById(R.id.privacy_details_button2).setOnClickListener(privacyClkLstnr);

        agreedContainer = findViewById(R.id.agreed_container);
        disagreeCheck = (CheckBox) findViewById(R.id.disagree_check);
        disagreeCheck.setOnCheckedChangeListener(BirthdayCheckedChangeListener.create(this));
        disagreeButton = findViewById(R.id.disagree_button);
        disagreeButton.setOnClickListener(BirthdaySubmitClickListener.create(this));
        unagreedContainer = findViewById(R.id.unagreed_container);
        agreeCheck = (CheckBox) findViewById(R.id.agree_check);
        agreeCheck.setOnCheckedChangeListener(BirthdayOptionalCheckedListener.create(this));
        agreeButton = findViewById(R.id.agree_button);
        agreeButton.setOnClickListener(BirthdayOptionClickListener.create(this));

        // The subscription is made before seeding, so the toggle callback receives the consent
        // state stored in AccountManager.
        consentSubject.subscribe(new BirthdayAgreementToggleCallback(this));
        consentSubject.onNext(AccountManager.getInstance().isBirthdayAgreed());
    }

    /**
     * On success the screen refreshes and the new consent is published so the callback can switch
     * views; the base implementation is not called and the return value is always false.
     */
    @Override public final boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            case TaskType.AGREE_BIRTHDAY_CONSENT:
                refreshScreen();
                consentSubject.onNext(true);
                break;
            case TaskType.DISAGREE_BIRTHDAY_CONSENT:
                refreshScreen();
                consentSubject.onNext(false);
                break;
        }
        return false;
    }

    /**
     * On failure only the screen is refreshed; the subject keeps its last value, so the shown
     * state does not change. Returns true for every task name.
     */
    @Override public final boolean onTaskFailed(TaskFailEvent event) {
        switch (event.taskName) {
            case TaskType.AGREE_BIRTHDAY_CONSENT:
            case TaskType.DISAGREE_BIRTHDAY_CONSENT:
                refreshScreen();
                break;
        }
        return true;
    }

}
