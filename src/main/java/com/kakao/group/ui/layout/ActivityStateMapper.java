/*
 * RxJava function that maps each ActivityModel to the Boolean returned by
 * ActivityListLayout.isPungExpired, usable as a map or filter step.
 */
package com.kakao.group.ui.layout;

import rx.functions.Func1;

import com.kakao.group.model.ActivityModel;

public final class ActivityStateMapper implements Func1 {
    private final ActivityListLayout presenter;
    @Override
    public final Object call(Object object) {
        return ActivityListLayout.isPungExpired((ActivityModel) object);
    }

    public ActivityStateMapper(final ActivityListLayout presenter) {
        this.presenter = presenter;
    }
}
