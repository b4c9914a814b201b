/*
 * Tracks screen-off, screen-on and unlock broadcasts, holding a partial wake lock for up to 60
 * seconds on each, and relays them to the rest of the app as local broadcasts. A static flag
 * mirrors the last known screen state and is seeded from the device whenever a receiver is
 * constructed, while checkScreenOn asks the device directly. Screen-off also marks the application
 * locked and announces backgrounding if an activity is current. User-present first relays a
 * screen-on that was missed, then resets the application's idle fields and announces
 * foregrounding.
 */
package com.kakao.group.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import com.kakao.group.application.BaseApplication;
import com.kakao.group.ui.activity.base.ActivityStatusManager;
import com.kakao.group.util.compatibility.APICompatibility;
import com.kakao.group.util.log.Logger;

public class ScreenReceiver extends BroadcastReceiver {

    /**
     * In milliseconds, 60 * 1000 = 60 seconds; the wake lock is not released here and lapses after
     * this time.
     */
    private static final int WAKELOCK_TIMEOUT = 60 * 1000;

    /**
     * Static and shared by all instances; it stays true until a receiver is constructed or
     * screen-off arrives.
     */
    private static boolean screenOn = true;
    /**
     * Returns the cached flag, which reflects only broadcasts already received, unlike
     * checkScreenOn.
     */
    public static boolean isScreenOn2() {
        return screenOn;
    }

    /**
     * 현재 screen의 실제 상태를 검사한다.
     *
     * @return Screen의 on/off상태값을 반환한다.
     */
    public static boolean checkScreenOn() {
        return APICompatibility.getInstance().isScreenOn(BaseApplication.getInstance());
    }

    public ScreenReceiver(Context context) {
        screenOn = APICompatibility.getInstance().isScreenOn(context);
        Logger.debug("init screen status: %s", screenOn);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getSimpleName())
                .acquire(WAKELOCK_TIMEOUT);
        Logger.debug("acquire wake lock with timeout(%s)", WAKELOCK_TIMEOUT);

        String action = intent.getAction();
        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            if (ActivityStatusManager.getInstance().hasCurrentActivity()) {
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(new Intent("ActivityStatusManager.NOTIFICATION_BACKGROUNDED_APPLICATION"));
            }

            // Marked locked on every screen-off; nothing in this receiver unlocks it.
            BaseApplication.getInstance().setLocked(true);
            screenOn = false;
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(new Intent(NOTIFICATION_SCREEN_OFF));
        } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
            onScreenOn(context);
        } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
            // 화면 On으로 처리
            if (!screenOn) {
                // Sent only when the flag is off, so a screen-on already relayed is not announced
                // twice.
                onScreenOn(context);
            }

            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(new Intent(NOTIFICATION_USER_PRESENT));

            BaseApplication application = BaseApplication.getInstance();
            // Each unlock resets these application fields, which the log line below calls the idle
            // time.
            application.createdAt = 0;
            application.initialized = false;

            Logger.info("reset idle time");
            if (ActivityStatusManager.getInstance().hasCurrentActivity()) {
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(new Intent("ActivityStatusManager.NOTIFICATION_FOREGROUNDED_APPLICATION"));
            }
        }
    }

    /**
     * Shared by screen-on and by user-present after a missed screen-on, so both set the flag and
     * notify listeners the same way.
     */
    private static void onScreenOn(Context context) {
        screenOn = true;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(NOTIFICATION_SCREEN_ON));
    }

    /** Intent action used in local broadcast */
    public static final String NOTIFICATION_SCREEN_OFF = "ScreenReceiver.NOTIFICATION_SCREEN_OFF";
    public static final String NOTIFICATION_SCREEN_ON = "ScreenReceiver.NOTIFICATION_SCREEN_ON";
    public static final String NOTIFICATION_USER_PRESENT = "ScreenReceiver.NOTIFICATION_USER_PRESENT";
}
