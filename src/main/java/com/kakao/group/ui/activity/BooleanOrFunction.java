/*
 * Rx Func2 that merges two Boolean values with logical OR, with one shared instance from
 * getInstance.
 */
package com.kakao.group.ui.activity;

import rx.functions.Func2;

/**
 * Stateless, one shared instance. Both arguments must be non-null.
 */
final class BooleanOrFunction implements Func2<Boolean, Boolean, Boolean> {
    private static final BooleanOrFunction INSTANCE = new BooleanOrFunction();

    private BooleanOrFunction() {
    }

    public static Func2<Boolean, Boolean, Boolean> getInstance() {
        return INSTANCE;
    }

    @Override
    public Boolean call(Boolean first, Boolean second) {
        // If first is true the second operand is not evaluated, so a null second only throws on
        // unboxing when first is false.
        return first || second;
    }
}
