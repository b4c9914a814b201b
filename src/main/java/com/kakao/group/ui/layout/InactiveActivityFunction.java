package com.kakao.group.ui.layout;

import com.kakao.group.model.ActivityModel;

/**
 * Returns the negation of isPungExpired, true while the activity has not expired.
 */
public final class InactiveActivityFunction implements f.c.e_2 {
    private final ActivityListLayout presenter;

    @Override
    public final Object a(Object x0) {
        return !ActivityListLayout.isPungExpired((ActivityModel) x0);
    }

    public InactiveActivityFunction(final ActivityListLayout presenter) {
        this.presenter = presenter;
    }
}
