/*
 * Shared Action1 that ignores its argument; subscribePungTimers passes it as the error handler of
 * the timer chain.
 */
package com.kakao.group.ui.layout;

import rx.functions.Action1;

final class NoOpConsumer implements Action1 {
    @Override
    public final void call(Object object) {
    }

    private NoOpConsumer() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    private static final NoOpConsumer INSTANCE = new NoOpConsumer();
}
