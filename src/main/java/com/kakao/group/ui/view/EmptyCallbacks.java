package com.kakao.group.ui.view;

import com.f.a.a_2;
import com.f.a.i;

/**
 * Every callback is a no-op, so subclasses override only what they need; d is final and cannot be
 * overridden.
 */
public class EmptyCallbacks implements a_2.a_3, i.b_2 {
    @Override
    public void a(i animator) {
    }

    @Override
    public void c(a_2 animator) {
    }

    @Override
    public void b(a_2 animator) {
    }

    @Override
    public final void d(a_2 animator) {
    }

    @Override
    public void a(a_2 animator) {
    }
}
