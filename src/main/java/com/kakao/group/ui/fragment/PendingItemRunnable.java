/*
 * Runnable that hands FeedFragment's pending item to its layout and then clears the field so the
 * same item is not applied twice.
 */
package com.kakao.group.ui.fragment;

final class PendingItemRunnable implements Runnable {

    private final FeedFragment target;

    private PendingItemRunnable(FeedFragment target) {
        this.target = target;
    }

    public static Runnable create(FeedFragment target) {
        return new PendingItemRunnable(target);
    }

    @Override
    public final void run() {
        target.layout.applyPendingItem(target.pendingItem);
        target.pendingItem = null;
    }
}
