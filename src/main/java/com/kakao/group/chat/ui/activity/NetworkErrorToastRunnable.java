/*
 * A stateless singleton Runnable that shows the network-unavailable toast through DialogHelper.
 * getInstance always returns the same object, so it can be posted or removed by identity.
 */
package com.kakao.group.chat.ui.activity;

import com.kakao.group.R;
import com.kakao.group.ui.layout.DialogHelper;

final class NetworkErrorToastRunnable implements Runnable {

    private static final NetworkErrorToastRunnable INSTANCE = new NetworkErrorToastRunnable();

    private NetworkErrorToastRunnable() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override public final void run() {
        DialogHelper.showToast(R.string.msg_error_for_network_is_unavailable);
    }

}
