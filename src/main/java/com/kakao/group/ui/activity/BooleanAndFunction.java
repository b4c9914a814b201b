package com.kakao.group.ui.activity;

import f.c.f_2;

/**
 * Stateless, one shared instance. Both arguments must be Boolean, or the cast fails.
 */
final class BooleanAndFunction implements f_2 {
    private static final BooleanAndFunction INSTANCE = new BooleanAndFunction();

    private BooleanAndFunction() {
    }

    public static f_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object first, Object second) {
        return PolicyGuideActivity.access$2200((Boolean) first, (Boolean) second);
    }
}
