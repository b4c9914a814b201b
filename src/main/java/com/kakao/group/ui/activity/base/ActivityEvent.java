package com.kakao.group.ui.activity.base;

/**
 * Lifecycle states that ActivityLifecycleHelper records.
 */
public final class ActivityEvent {
    public static final int CREATE = 1;
    public static final int START = 2;
    public static final int RESUME = 3;
    public static final int PAUSE = 4;
    public static final int STOP = 5;
    public static final int DESTROY = 6;

    private ActivityEvent() {
    }
}
