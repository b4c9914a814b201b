package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.ui.activity.base.BaseActivity2;

/**
 * Notice screen the server sends users to (403 with -40310, e.g. a migration or maintenance): it
 * shows the server's message, and its button closes the screen.
 */
public class SplashActivity extends BaseActivity2 {

    public static Intent createIntent(Context context, String message) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("splash_message", message);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash_notice);
        ((TextView) findViewById(R.id.tv_message)).setText(getIntent().getStringExtra("splash_message"));
        findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
