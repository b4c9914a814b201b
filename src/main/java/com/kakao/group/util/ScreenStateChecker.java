package com.kakao.group.util;

import android.content.Context;
import android.os.PowerManager;

import com.kakao.group.application.BaseApplication;

/**
 * Whether the screen is on, from the power manager.
 */
public final class ScreenStateChecker {

    private ScreenStateChecker() {
    }

    public static boolean isScreenOn() {
        PowerManager pm = (PowerManager) BaseApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isScreenOn();
    }
}
