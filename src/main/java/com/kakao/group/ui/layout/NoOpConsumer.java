package com.kakao.group.ui.layout;

/**
 * Ignores every value it gets. subscribePungTimers passes it as the onError handler.
 */
final class NoOpConsumer implements f.c.b_2 {
    @Override
    public final void a(Object object) {
    }

    private NoOpConsumer() {
    }

    public static f.c.b_2 getInstance() {
        return INSTANCE;
    }

    private static final NoOpConsumer INSTANCE = new NoOpConsumer();
}
