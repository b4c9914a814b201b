/*
 * Screen shown to a blocked user, displaying the text from the msg_err extra; any key event closes
 * it together with the active GatewayActivity and returns GatewayActivity.resultCode.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.ui.activity.base.BaseActivity2;

public class BlockedUserActivity extends BaseActivity2 {

    public static Intent createIntent(Context context) {
        // CLEAR_TOP with SINGLE_TOP reuses an instance already in the task instead of stacking a
        // new one, and NO_ANIMATION skips the transition.
        return new Intent(context, BlockedUserActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_blocked_user);
        TextView msgErr = (TextView) findViewById(R.id.tv_msg_err);
        msgErr.setText(getIntent().getStringExtra("msg_err"));
    }

    @Override public final void onKeyEvent(KeyEvent event) {
        setResult(GatewayActivity.resultCode);
        GatewayActivity.finishActive();
        finish();
    }
}
