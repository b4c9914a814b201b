/*
 * Dagger factory that makes a new CarriageMsgProcessor and runs the member injector on it each
 * time get is called.
 */
package com.kakao.loco.services.carriage;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class CarriageMsgProcessorFactory implements Factory<CarriageMsgProcessor> {
    private final MembersInjector<CarriageMsgProcessor> injector;

    @Override
    public final CarriageMsgProcessor get() {
        // Each call builds a fresh processor; this factory keeps no instance between calls.
        return MembersInjectors.injectMembers(injector, new CarriageMsgProcessor());
    }

    private CarriageMsgProcessorFactory(MembersInjector<CarriageMsgProcessor> injector) {
        // Checked only when assertions are enabled.
        assert injector != null;
        this.injector = injector;
    }

    public static Factory<CarriageMsgProcessor> create(MembersInjector<CarriageMsgProcessor> injector) {
        return new CarriageMsgProcessorFactory(injector);
    }
}
