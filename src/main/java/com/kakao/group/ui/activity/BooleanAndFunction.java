/*
 * Rx Func2 that merges two Boolean values with logical AND, with one shared instance from
 * getInstance.
 */
package com.kakao.group.ui.activity;

import rx.functions.Func2;

/**
 * Stateless, one shared instance. Both arguments must be non-null.
 */
final class BooleanAndFunction implements Func2<Boolean, Boolean, Boolean> {
    private static final BooleanAndFunction INSTANCE = new BooleanAndFunction();

    private BooleanAndFunction() {
    }

    public static Func2<Boolean, Boolean, Boolean> getInstance() {
        return INSTANCE;
    }

    @Override
    public Boolean call(Boolean first, Boolean second) {
        // If first is false the second operand is not evaluated, so a null second only throws on
        // unboxing when first is true.
        return first && second;
    }
}
