/*
 * Throttles actions per integer tag: recordTime stores the current uptime for a tag, and isExpired
 * is true once more than 30 seconds have passed since then; a tag never recorded reads as time 0.
 */
package com.kakao.group.manager;

import android.os.SystemClock;
import android.util.SparseArray;

public class ActionThrottle {
    private static final long THROTTLE_TIMEOUT = 30000;
    private static final SparseArray<Long> lastTimes = new SparseArray<Long>();

    public static void recordTime(int tag) {
        synchronized (lastTimes) {
            lastTimes.put(tag, SystemClock.uptimeMillis());
        }
    }

    public static boolean isExpired(int tag) {
        synchronized (lastTimes) {
            final long last = lastTimes.get(tag, 0L);
            return (SystemClock.uptimeMillis() - last) > THROTTLE_TIMEOUT;
        }
    }
}
