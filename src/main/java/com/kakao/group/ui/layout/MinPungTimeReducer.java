package com.kakao.group.ui.layout;

import com.kakao.group.model.ActivityModel;

/**
 * Keeps whichever activity has less remaining time, and the second one on a tie. Example: 30 and
 * 12 seconds yields the 12-second activity.
 */
final class MinPungTimeReducer implements f.c.f_2 {
    @Override
    public final Object a(Object first, Object second) {
        ActivityModel firstActivity = (ActivityModel) first;
        ActivityModel secondActivity = (ActivityModel) second;
        return firstActivity.getRemainingPungTime() >= secondActivity.getRemainingPungTime() ? secondActivity : firstActivity;
    }

    private MinPungTimeReducer() {
    }

    public static f.c.f_2 getInstance() {
        return INSTANCE;
    }

    private static final MinPungTimeReducer INSTANCE = new MinPungTimeReducer();
}
