/*
 * Refreshes DeviceInfo's locale data when a broadcast arrives and the default locale differs from
 * the last one seen; broadcasts that leave the locale unchanged do nothing.
 */
package com.kakao.group.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kakao.group.manager.DeviceInfo;

import java.util.Locale;

public class LocaleChangeReceiver extends BroadcastReceiver {
    /**
     * Captured when the receiver is created, so each instance tracks its own last-seen locale.
     */
    private Locale currentLocale = Locale.getDefault();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!currentLocale.equals(Locale.getDefault())) {
            currentLocale = Locale.getDefault();
            DeviceInfo.getInstance().reloadLocale();
            DeviceInfo.getInstance().localeName = null;
        }
    }
}
