package com.kakao.group.manager;

import com.kakao.group.util.DisplayUtils;

/**
 * Screen sizes, and the largest image size worth loading for it.
 */
public final class DisplayManager {
    private static final DisplayManager instance = new DisplayManager();

    private DisplayManager() {
    }

    public static DisplayManager getInstance() {
        return instance;
    }

    public int getScreenWidth() {
        return DisplayUtils.getScreenWidth();
    }

    /** Images wider or taller than the screen are scaled down to it. */
    public int getMaxWidth() {
        return Math.max(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
    }

    public int getMaxHeight() {
        return getMaxWidth();
    }
}
