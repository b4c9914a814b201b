/*
 * Process-wide holder of two wake locks, a partial CPU lock and a screen-bright lock that also
 * wakes the device, created on the first getInstance call. Both are not reference-counted, so one
 * release undoes any number of acquire calls.
 */
package com.kakao.group.util;

import android.content.Context;
import android.os.PowerManager;

import com.kakao.group.application.GlobalApplication;

public class WakeLockManager {
    private static volatile WakeLockManager instance;
    /**
     * Public so callers acquire and release the screen lock directly; the partial lock has no
     * accessor in this class.
     */
    public PowerManager.WakeLock screenWakeLock;
    private PowerManager.WakeLock partialWakeLock;

    private WakeLockManager() {
        PowerManager powerManager = (PowerManager)GlobalApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        partialWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WakeLockManager.class.getSimpleName());
        partialWakeLock.setReferenceCounted(false);

        screenWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, WakeLockManager.class.getSimpleName());
        screenWakeLock.setReferenceCounted(false);

        PowerManager secondPowerManager = (PowerManager)GlobalApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        partialWakeLock = secondPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WakeLockManager.class.getSimpleName());
        partialWakeLock.setReferenceCounted(false);

        screenWakeLock = secondPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, WakeLockManager.class.getSimpleName());
        screenWakeLock.setReferenceCounted(false);
    }

    public static WakeLockManager getInstance() {
        // Double-checked locking: the volatile field lets the unsynchronized first read see a
        // fully built instance, and the second check stops two threads from building two.
        if (instance == null) {
            synchronized (WakeLockManager.class) {
                if (instance == null) {
                    instance = new WakeLockManager();
                }
            }
        }
        return instance;
    }
}
