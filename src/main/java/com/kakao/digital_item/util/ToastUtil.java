package com.kakao.digital_item.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.kakao.digital_item.DigitalItemManager;

/**
 * Shows a short toast on the main thread with the store's context.
 */
public final class ToastUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void show(final String message) {
        if (TextUtils.isEmpty(message) || DigitalItemManager.getInstance().getContext() == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DigitalItemManager.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
