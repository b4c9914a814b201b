/*
 * Click handler for the scroll-to-top label: it fades the label out through hideScrollToTop, then
 * has the layout scroll its list to the top.
 */
package com.kakao.group.ui.layout;

import android.view.View;

final class ScrollToTopClickListener implements View.OnClickListener {
    private final ActivityListLayout owner;

    @Override
    public final void onClick(View v) {
        owner.hideScrollToTop();
        owner.scrollToTop();
    }

    private ScrollToTopClickListener(ActivityListLayout owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(ActivityListLayout owner) {
        return new ScrollToTopClickListener(owner);
    }
}
