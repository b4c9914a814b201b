/*
 * A second stateless singleton Runnable that shows the same network-unavailable toast. It is a
 * distinct object from NetworkErrorToastRunnable, so posting or removing one leaves the other
 * alone.
 */
package com.kakao.group.chat.ui.activity;

import com.kakao.group.R;
import com.kakao.group.ui.layout.DialogHelper;

final class NetworkErrorToastRunnableAlt implements Runnable {

    private static final NetworkErrorToastRunnableAlt INSTANCE = new NetworkErrorToastRunnableAlt();

    private NetworkErrorToastRunnableAlt() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override public final void run() {
        DialogHelper.showToast(R.string.msg_error_for_network_is_unavailable);
    }

}
