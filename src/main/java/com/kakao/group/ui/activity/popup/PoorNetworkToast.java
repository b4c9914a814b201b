/*
 * Shared, stateless Runnable that shows the poor-network error toast; get always returns the same
 * single instance, so it can be posted repeatedly without allocating a new one.
 */
package com.kakao.group.ui.activity.popup;

import com.kakao.group.R;
import com.kakao.group.ui.layout.DialogHelper;

final class PoorNetworkToast implements Runnable {
    private static final PoorNetworkToast ourInstance = new PoorNetworkToast();

    private PoorNetworkToast() {
    }

    @Override
    public final void run() {
        DialogHelper.showToast(R.string.error_message_for_poor_network);
    }

    public static Runnable get() {
        return ourInstance;
    }
}
