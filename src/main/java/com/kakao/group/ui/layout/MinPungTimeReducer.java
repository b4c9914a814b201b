/*
 * Rx reducer that keeps whichever of two ActivityModel values has less remaining pung time, so
 * reducing a stream yields the activity due soonest.
 */
package com.kakao.group.ui.layout;

import rx.functions.Func2;

import com.kakao.group.model.ActivityModel;

final class MinPungTimeReducer implements Func2 {
    @Override
    public final Object call(Object first, Object second) {
        ActivityModel firstActivity = (ActivityModel) first;
        ActivityModel secondActivity = (ActivityModel) second;
        // Ties go to the second argument: remaining times 30 and 30 keep the second, 10 and 30
        // keep the first.
        return firstActivity.getRemainingPungTime() >= secondActivity.getRemainingPungTime() ? secondActivity : firstActivity;
    }

    private MinPungTimeReducer() {
    }

    public static Func2 getInstance() {
        return INSTANCE;
    }

    private static final MinPungTimeReducer INSTANCE = new MinPungTimeReducer();
}
