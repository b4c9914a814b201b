/*
 * Supplies LocoClient.ComponentFactory objects by calling the module's provideComponentFactory
 * with a packet factory and a policy factory taken from the two providers on every get.
 * Preconditions.checkNotNull rejects a null result with the fixed message. The constructor is
 * private, so instances come only from create. Its asserts reject null arguments only when Java
 * assertions are enabled.
 */
package com.kakao.loco.services.booking;

import com.kakao.loco.client.LocoClient;
import com.kakao.loco.net.connector.ConnectionPolicyFactory;
import com.kakao.loco.protocol.PacketFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BookingComponentFactoryProvider implements Factory<LocoClient.ComponentFactory> {
    private final BookingClient.ClientModule module;
    private final Provider<PacketFactory> packetFactoryProvider;
    private final Provider<ConnectionPolicyFactory> connectorFactoryProvider;

    @Override
    public final LocoClient.ComponentFactory get() {
        // Both providers are asked again on each call, so with the booking module every get wraps
        // a new BookingPacketFactory in a new ComponentFactory.
        return Preconditions.checkNotNull(
                module.provideComponentFactory(packetFactoryProvider.get(), connectorFactoryProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    private BookingComponentFactoryProvider(BookingClient.ClientModule module,
                                            Provider<PacketFactory> packetFactoryProvider,
                                            Provider<ConnectionPolicyFactory> connectorFactoryProvider) {
        assert module != null;
        this.module = module;
        assert packetFactoryProvider != null;
        this.packetFactoryProvider = packetFactoryProvider;
        assert connectorFactoryProvider != null;
        this.connectorFactoryProvider = connectorFactoryProvider;
    }

    public static Factory<LocoClient.ComponentFactory> create(BookingClient.ClientModule module,
                                                              Provider<PacketFactory> packetFactoryProvider,
                                                              Provider<ConnectionPolicyFactory> connectorFactoryProvider) {
        return new BookingComponentFactoryProvider(module, packetFactoryProvider, connectorFactoryProvider);
    }
}
