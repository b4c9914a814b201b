/*
 * Full-screen popup that shows an incoming push, either a news item or a chat message, chosen by
 * the intent action. onCreate sets window flags to appear over the lock screen, builds the view
 * for the intent, registers a screen-off receiver that closes the popup, and after 100 ms tries to
 * take the screen wake lock for 10 seconds. A new intent delivered to the running activity goes
 * through the same handleIntent path.
 */
package com.kakao.group.ui.activity.popup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.WindowManager;

import com.kakao.group.R;
import com.kakao.group.build.AppConfig;
import com.kakao.group.chat.ui.panel.PushChatActionToast;
import com.kakao.group.model.ChatAlertMessageModel;
import com.kakao.group.model.PushMessageModel;
import com.kakao.group.receiver.ScreenReceiver;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.FullPushMessageView;
import com.kakao.group.util.WakeLockManager;
import com.kakao.group.util.log.Logger;

import org.parceler.Parcels;

public class PushPopupActivity extends BaseActivity2 {
    private String action;
    private FullPushMessageView newsView;
    private PushChatActionToast chatView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the popup turn the screen on and show above the keyguard without the
        // status bar.
        getWindow().addFlags(
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        handleIntent(getIntent());

        // Registered here and unregistered in onDestroy; the two calls must stay paired or the
        // receiver leaks.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        lifecycleHelper.lockApp();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WakeLockManager wakeLockManager = WakeLockManager.getInstance();
                PowerManager.WakeLock wakeLock = wakeLockManager.screenWakeLock;

                // The wake lock is acquired only if it exists, the screen is currently off and it
                // is not already held; each skipped case is only logged.
                if (wakeLock == null) {
                    Logger.error("wakelock is null, %s", Logger.toLogString(wakeLockManager));
                } else if (ScreenReceiver.checkScreenOn()) {
                    if (AppConfig.debuggable) {
                        Logger.debug("skip acquire a wakelock cause of screen On, %s", Logger.toLogString(wakeLockManager));
                    }
                } else if (10000L <= 0) {
                    if (AppConfig.debuggable) {
                        Logger.debug("skip acquire a wakelock cause of timeout <= 0 (%s), %s", 10000L, Logger.toLogString(wakeLockManager));
                    }
                } else {
                    if (!wakeLock.isHeld()) {
                        // The timeout makes the lock release itself after 10000 ms without an
                        // explicit release.
                        wakeLock.acquire(10000L);
                        if (AppConfig.debuggable) {
                            Logger.info("acquire a wakelock with timeout %s %s", 10000L, Logger.toLogString(wakeLockManager));
                        }
                    } else if (AppConfig.debuggable) {
                        Logger.debug("skip acquire a wakelock cause of isHeld is true %s", Logger.toLogString(wakeLockManager));
                    }
                }
            }
        }, 100L);
    }

    private void handleIntent(Intent intent) {
        // first is true when the action differs from the previous one; on the first call the
        // action field is still null, so it is true.
        boolean first = !intent.getAction().equals(action);
        action = intent.getAction();
        if (action.equals("com.kakao.group.intent.action.PUSH_NEWS")) {
            // The layout is only replaced when the action type changes, but a fresh view wrapper
            // is always built and bound to the new message; an unknown action leaves the screen
            // unchanged.
            if (first) setContentView(R.layout.layout_push_news);
            newsView = new FullPushMessageView(this);
            PushMessageModel pushMessageModel = intent.getParcelableExtra("push_message");
            newsView.bind(pushMessageModel);
        } else if (action.equals("com.kakao.group.intent.action.PUSH_CHAT")) {
            if (first) setContentView(R.layout.layout_push_chat);
            chatView = new PushChatActionToast(this);
            ChatAlertMessageModel model = Parcels.unwrap(intent.getParcelableExtra("push_chat_message"));
            chatView.bind(model);
        }
    }

    /**
     * Analytics are turned off for this popup, so no screen name is reported.
     */
    @Override
    public final boolean isAnalyticsDisabled() {
        return true;
    }

    @Override
    public final String getAnalyticsScreenName() {
        return null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(screenOffReceiver);
    }

    // 화면이 꺼지면 팝업을 닫음
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
}
