package com.kakao.group.ui.activity.base;

/**
 * Focus state of a window. This is a broad abstraction of an activity state.
 */
public final class FocusState {
    /**
     * Window is on display.
     */
    public static final int FOREGROUND = 1;

    protected FocusState() {
    }
    /**
     * Window is on background.
     */
    public static final int BACKGROUND = 2;

    private static final int[] VALUES = new int[] {
            FOREGROUND, BACKGROUND
    };
}
