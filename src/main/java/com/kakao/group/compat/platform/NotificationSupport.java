package com.kakao.group.compat.platform;

import android.os.Build;

/**
 * Which way the platform builds notifications.
 */
public final class NotificationSupport {

    private NotificationSupport() {
    }

    /** Notification.Builder exists from API level 11. */
    public static boolean useBuilder() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
