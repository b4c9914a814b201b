/*
 * Dagger factory for the connection policy factory. Each get takes a
 * NetConfigConnectionPolicyFactory from its provider and passes it through
 * ClientModule.provideConnectorPolicyFactory, which returns it unchanged.
 */
package com.kakao.loco.services.carriage;

import com.kakao.loco.net.connector.ConnectionPolicyFactory;
import com.kakao.loco.net.connector.impl.NetConfigConnectionPolicyFactory;
import com.kakao.loco.services.carriage.CarriageClient.ClientModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConnectorPolicyFactory implements Factory<ConnectionPolicyFactory> {
    private final ClientModule module;

    private final Provider<NetConfigConnectionPolicyFactory> policyFactoryProvider;

    @Override
    public final ConnectionPolicyFactory get() {
        // The provider is asked on every get, so whether the same policy factory comes back
        // depends on that provider.
        return Preconditions.checkNotNull(
                module.provideConnectorPolicyFactory(policyFactoryProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    private ConnectorPolicyFactory(ClientModule module, Provider<NetConfigConnectionPolicyFactory> policyFactoryProvider) {
        // These asserts run only when assertions are enabled.
        assert module != null;
        this.module = module;
        assert policyFactoryProvider != null;
        this.policyFactoryProvider = policyFactoryProvider;
    }

    public static Factory<ConnectionPolicyFactory> create(ClientModule module, Provider<NetConfigConnectionPolicyFactory> policyFactoryProvider) {
        return new ConnectorPolicyFactory(module, policyFactoryProvider);
    }
}
