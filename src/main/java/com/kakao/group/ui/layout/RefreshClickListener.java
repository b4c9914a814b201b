/*
 * Click listener that forwards any tap to the presenter's listener as onNoticeExpanded; that
 * listener field must be set before the first click.
 */
package com.kakao.group.ui.layout;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    private final ActivityListLayout owner;

    @Override
    public final void onClick(View view) {
        owner.listener.onNoticeExpanded();
    }

    private RefreshClickListener(final ActivityListLayout owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(ActivityListLayout owner) {
        return new RefreshClickListener(owner);
    }
}
