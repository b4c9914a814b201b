package com.kakao.group.ui.adapter;

import android.widget.PopupWindow;

/**
 * Stateless shared instance; every popup dismissal goes to ActivityFeedAdapter.handlePopupDismiss.
 */
final class DismissSingleton implements PopupWindow.OnDismissListener {
    private static final DismissSingleton instance = new DismissSingleton();
    private DismissSingleton() { }

    public static PopupWindow.OnDismissListener getInstance() {
        return instance;
    }

    @Override
    public final void onDismiss() {
        ActivityFeedAdapter.onEmotionPopupDismiss();
    }

}
