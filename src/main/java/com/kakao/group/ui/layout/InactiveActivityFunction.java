/*
 * RxJava predicate that negates ExpiredFilter: it returns true for an ActivityModel whose
 * isPungExpired check is false, so only activities not yet expired pass.
 */
package com.kakao.group.ui.layout;

import rx.functions.Func1;

import com.kakao.group.model.ActivityModel;

public final class InactiveActivityFunction implements Func1 {
    private final ActivityListLayout presenter;

    @Override
    public final Object call(Object object) {
        return !ActivityListLayout.isPungExpired((ActivityModel) object);
    }

    public InactiveActivityFunction(final ActivityListLayout presenter) {
        this.presenter = presenter;
    }
}
