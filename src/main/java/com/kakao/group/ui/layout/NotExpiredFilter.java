/*
 * Rx predicate returning true for an ActivityModel unless ActivityListLayout.isPungExpired reports
 * it expired, so models without a pung time always pass.
 */
package com.kakao.group.ui.layout;

import rx.functions.Func1;

import com.kakao.group.model.ActivityModel;

public final class NotExpiredFilter implements Func1 {
    private final ActivityListLayout owner;

    @Override
    public final Object call(Object object) {
        return Boolean.valueOf(!ActivityListLayout.isPungExpired((ActivityModel) object));
    }

    public NotExpiredFilter(ActivityListLayout owner) {
        this.owner = owner;
    }
}
