package com.kakao.group.ui.activity;

import f.c.f_2;

/**
 * Stateless, one shared instance. Both arguments must be Boolean, or the cast fails.
 */
final class BooleanOrFunction implements f_2 {
    private static final BooleanOrFunction INSTANCE = new BooleanOrFunction();

    private BooleanOrFunction() {
    }

    public static f_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object first, Object second) {
        return PolicyGuideActivity.access$2300((Boolean) first, (Boolean) second);
    }
}
