/*
 * RxJava predicate that passes an ActivityModel only when ActivityListLayout.isPungExpired returns
 * true for it; the result is boxed to Boolean for Func1.
 */
package com.kakao.group.ui.layout;

import rx.functions.Func1;

import com.kakao.group.model.ActivityModel;

final public class ExpiredFilter implements Func1 {
    private final ActivityListLayout presenter;

    @Override
    public final Object call(Object object) {
        return ActivityListLayout.isPungExpired((ActivityModel) object);
    }

    public ExpiredFilter(final ActivityListLayout presenter) {
        this.presenter = presenter;
    }
}
