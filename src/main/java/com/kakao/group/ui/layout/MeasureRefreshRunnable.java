/*
 * Task posted to the list view while it has no measured height; running it calls
 * refreshFooterHeight so footer sizing is retried after layout.
 */
package com.kakao.group.ui.layout;

final class MeasureRefreshRunnable implements Runnable {
    private final ActivityListLayout owner;

    private MeasureRefreshRunnable(ActivityListLayout owner) {
        this.owner = owner;
    }

    public static Runnable create(ActivityListLayout owner) {
        return new MeasureRefreshRunnable(owner);
    }

    @Override
    public final void run() {
        this.owner.refreshFooterHeight();
    }
}
