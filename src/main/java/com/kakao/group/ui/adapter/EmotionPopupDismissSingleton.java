/*
 * Shares a single stateless dismiss listener among the popups it is attached to, and passes every
 * dismissal on to the static ActivityFeedAdapter.onEmotionPopupDismiss.
 */
package com.kakao.group.ui.adapter;

import android.widget.PopupWindow;

final class EmotionPopupDismissSingleton implements PopupWindow.OnDismissListener {
    private static final EmotionPopupDismissSingleton instance = new EmotionPopupDismissSingleton();
    private EmotionPopupDismissSingleton() { }

    public static PopupWindow.OnDismissListener getInstance() {
        return instance;
    }

    @Override
    public final void onDismiss() {
        ActivityFeedAdapter.onEmotionPopupDismiss();
    }

}
