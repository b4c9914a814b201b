/*
 * Dagger factory for the ServiceClient. Each get first asks the two providers for a
 * CarriageMsgProcessor and a CarriageFilter, passes them to LocoModule.provideLocoClientFactory,
 * and fails if that returns null. Nothing is cached here, so whether repeated gets share one
 * client depends on how the caller wraps this factory.
 */
package com.kakao.loco;

import com.kakao.loco.services.ServiceClient;
import com.kakao.loco.services.carriage.CarriageFilter;
import com.kakao.loco.services.carriage.CarriageMsgProcessor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocoClientFactory implements Factory<ServiceClient> {
    private final LocoModule module;
    private final Provider<CarriageMsgProcessor> carriageMsgProcessorProvider;
    private final Provider<CarriageFilter> carriageProvider;

    /**
     * The asserts run only when assertions are enabled. Otherwise a null argument shows up later
     * as a NullPointerException inside get.
     */
    private LocoClientFactory(LocoModule module,
                              Provider<CarriageMsgProcessor> carriageMsgProcessorProvider,
                              Provider<CarriageFilter> carriageProvider) {
        assert module != null;
        this.module = module;
        assert carriageMsgProcessorProvider != null;
        this.carriageMsgProcessorProvider = carriageMsgProcessorProvider;

        assert carriageProvider != null;
        this.carriageProvider = carriageProvider;
    }

    @Override
    public ServiceClient get() {
        return Preconditions.checkNotNull(
                module.provideLocoClientFactory(carriageMsgProcessorProvider.get(),
                        carriageProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ServiceClient> create(LocoModule module,
                                                Provider<CarriageMsgProcessor> carriageMsgProcessorProvider,
                                                Provider<CarriageFilter> carriageProvider) {
        return new LocoClientFactory(module, carriageMsgProcessorProvider, carriageProvider);
    }
}
