/*
 * Factory for the ConnectionPolicyFactory used by connectors. get() draws a
 * NetConfigConnectionPolicyFactory from its provider and passes it through the module's
 * provideConnector, which in the ticket module returns it unchanged. A null result raises the
 * Preconditions exception rather than reaching callers.
 */
package com.kakao.loco.services.ticket;

import com.kakao.loco.net.connector.ConnectionPolicyFactory;
import com.kakao.loco.net.connector.impl.NetConfigConnectionPolicyFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConnectorProvider implements Factory<ConnectionPolicyFactory> {
    private final TicketClient.ClientModule module;
    private final Provider<NetConfigConnectionPolicyFactory> policyFactoryProvider;

    @Override
    public final ConnectionPolicyFactory get() {
        // The policy factory is fetched on every call, so whether callers share one instance
        // depends only on the provider passed to create().
        return Preconditions.checkNotNull(
                module.provideConnector(policyFactoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    private ConnectorProvider(TicketClient.ClientModule module, Provider<NetConfigConnectionPolicyFactory> policyFactoryProvider) {
        assert module != null;
        this.module = module;
        assert policyFactoryProvider != null;
        this.policyFactoryProvider = policyFactoryProvider;
    }

    public static Factory<ConnectionPolicyFactory> create(TicketClient.ClientModule module, Provider<NetConfigConnectionPolicyFactory> policyFactoryProvider) {
        return new ConnectorProvider(module, policyFactoryProvider);
    }
}
