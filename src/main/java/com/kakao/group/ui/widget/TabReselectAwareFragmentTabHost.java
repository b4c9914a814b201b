/*
 * Extends the support FragmentTabHost so that selecting the already-current tab is reported to a
 * listener. Anything thrown by the base tab switch is caught and passed to Logger.error instead of
 * propagating.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

import com.kakao.group.util.log.Logger;

public class TabReselectAwareFragmentTabHost extends FragmentTabHost {

    private OnTabReSelectedListener listener;

    public TabReselectAwareFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabReselectAwareFragmentTabHost(Context context) {
        super(context);
    }

    @Override
    public void setCurrentTab(int index) {
        // This check must come before super.setCurrentTab, because afterwards the index would
        // always match the current tab.
        if (index == getCurrentTab()) {
            if (listener != null) {
                listener.onTabReSelected(index);
            }
        }
        try {
            super.setCurrentTab(index);
        } catch (Throwable e) {
            Logger.error("setCurrentTab failed", e);
        }
    }

    public interface OnTabReSelectedListener {
        void onTabReSelected(int position);
    }

    public void setOnTabReSelectedListener(OnTabReSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener is dropped on detach, so a host that reattaches this view must set it
        // again.
        if (this.listener != null) {
            this.listener = null;
        }
    }
}
