/*
 * A Runnable that holds a SelectionController and a flag and passes that flag to
 * setSelectionVisible when run, so the visibility change can be handed to anything that runs
 * Runnables.
 */
package com.kakao.group.chat.ui.activity;

final class DelayedSelectionRunnable implements Runnable {

    private final SelectionController controller;
    private final boolean visible;

    private DelayedSelectionRunnable(SelectionController controller, boolean visible) {
        this.controller = controller;
        this.visible = visible;
    }

    public static Runnable create(SelectionController controller, boolean visible) {
        return new DelayedSelectionRunnable(controller, visible);
    }

    @Override public final void run() {
        controller.setSelectionVisible(visible);
    }

}
