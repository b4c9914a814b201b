package com.kakao.group.application;

/**
 * What the chat agent runs when it starts: the StartupTask that builds the chat managers.
 */
final class LocoConfigFactory {

    private LocoConfigFactory() {
    }

    static Runnable create(GlobalApplication application) {
        return StartupTask.create(application);
    }
}
