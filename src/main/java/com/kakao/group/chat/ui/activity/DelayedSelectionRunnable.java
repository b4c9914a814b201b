package com.kakao.group.chat.ui.activity;

/**
 * Captures the flag when it is created, so setSelectionVisible gets the value chosen at posting
 * time, not at run time.
 */
final class DelayedSelectionRunnable implements Runnable {

    private final SelectionController activity;
    private final boolean visible;

    private DelayedSelectionRunnable(SelectionController activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    public static Runnable create(SelectionController activity, boolean visible) {
        return new DelayedSelectionRunnable(activity, visible);
    }

    @Override public final void run() {
        activity.setSelectionVisible(visible);
    }

}
