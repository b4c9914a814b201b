package com.kakao.group.ui.layout;

import com.kakao.group.model.ActivityModel;

/**
 * Returns the same value as ActivityStateMapper: isPungExpired for the given ActivityModel.
 */
final public class ActivityStateMapperAlt implements f.c.e_2 {
    private final ActivityListLayout presenter;

    @Override
    public final Object a(Object x0) {
        return ActivityListLayout.isPungExpired((ActivityModel) x0);
    }

    public ActivityStateMapperAlt(final ActivityListLayout presenter) {
        this.presenter = presenter;
    }
}
