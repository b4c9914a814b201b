/*
 * Click listener that, on any tap of the view it is attached to, tells the given activity-list
 * listener that the header was closed; instances come only from create.
 */
package com.kakao.group.ui.layout;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    private final ActivityListLayout.ActivityListListener owner;

    @Override
    public final void onClick(View view) {
        owner.onHeaderClosed();
    }

    private ActionClickListener(final ActivityListLayout.ActivityListListener owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(ActivityListLayout.ActivityListListener owner) {
        return new ActionClickListener(owner);
    }
}
