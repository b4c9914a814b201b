/*
 * Click listener that flips a notice holder between collapsed and expanded, and records an
 * analytics event on each tap.
 */
package com.kakao.group.ui.layout;

import android.view.View;

import com.kakao.group.config.ResourceKeys;
import com.kakao.group.manager.AnalyticsManager;

final class ToggleExpandClickListener implements View.OnClickListener {
    private final ActivityListLayout.NoticeViewHolder holder;

    @Override
    public final void onClick(View view) {
        // visible is true when a second child exists and is GONE, meaning the notice is collapsed,
        // so setCollapsed(false) expands it; with fewer than two children it is always set to
        // collapsed.
        boolean visible = holder.childContainer.getChildCount() > 1 && holder.childContainer.getChildAt(1).getVisibility() == View.GONE;
        holder.setCollapsed(!visible);
        AnalyticsManager.trackEvent(ResourceKeys.resourceKey10, ResourceKeys.encodedString102);
    }

    private ToggleExpandClickListener(final ActivityListLayout.NoticeViewHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(ActivityListLayout.NoticeViewHolder holder) {
        return new ToggleExpandClickListener(holder);
    }
}
