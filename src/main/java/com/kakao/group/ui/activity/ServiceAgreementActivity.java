/*
 * Shows the service agreement screen, where the location and birthday rows each open their
 * agreement through a click listener class built around this activity.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.R;
import com.kakao.group.ui.activity.base.BaseActivity2;

public class ServiceAgreementActivity extends BaseActivity2 {
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ServiceAgreementActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_service_agreement);

        // Listeners are bound after setContentView, because findViewById would find neither item
        // before the layout is set.
        findViewById(R.id.location_agreement_item).setOnClickListener(LocationAgreementClickListener.create(this));
        findViewById(R.id.birthday_agreement_item).setOnClickListener(BirthdayAgreementClickListener.create(this));
    }
}
