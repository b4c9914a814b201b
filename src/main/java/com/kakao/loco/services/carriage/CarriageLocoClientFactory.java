/*
 * Dagger factory for LocoClient.ComponentFactory. Each get takes a packet factory and a connection
 * policy factory from their providers and hands them to ClientModule.provideComponentFactory.
 * Instances are made only through create, which DaggerCarriageClientComponent calls with its own
 * providers.
 */
package com.kakao.loco.services.carriage;

import com.kakao.loco.client.LocoClient.ComponentFactory;
import com.kakao.loco.net.connector.ConnectionPolicyFactory;
import com.kakao.loco.protocol.PacketFactory;
import com.kakao.loco.services.carriage.CarriageClient.ClientModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CarriageLocoClientFactory implements Factory<ComponentFactory> {
    private final ClientModule module;
    private final Provider<PacketFactory> codecProvider;
    private final Provider<ConnectionPolicyFactory> connectorPolicyProvider;

    @Override
    public final ComponentFactory get() {
        // Throws NullPointerException with this message if the module returns null, because the
        // provider method is not marked nullable.
        return Preconditions.checkNotNull(
                module.provideComponentFactory(codecProvider.get(), connectorPolicyProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    private CarriageLocoClientFactory(ClientModule module, Provider<PacketFactory> codecProvider, Provider<ConnectionPolicyFactory> connectorPolicyProvider) {
        // These asserts run only when assertions are enabled; otherwise a null provider fails
        // later, at the first get.
        assert module != null;
        this.module = module;
        assert codecProvider != null;
        this.codecProvider = codecProvider;
        assert connectorPolicyProvider != null;
        this.connectorPolicyProvider = connectorPolicyProvider;
    }

    public static Factory<ComponentFactory> create(ClientModule module, Provider<PacketFactory> codecProvider, Provider<ConnectionPolicyFactory> connectorPolicyProvider) {
        return new CarriageLocoClientFactory(module, codecProvider, connectorPolicyProvider);
    }
}
