/*
 * Factory for the client's ComponentFactory. Each get() pulls a codec and a connection policy
 * factory from the two providers and hands both to the module's provideComponentFactory. Dagger's
 * Preconditions turns a null result into an exception instead of returning it. Instances come only
 * from create(), whose constructor asserts that none of the three arguments is null.
 */
package com.kakao.loco.services.ticket;

import com.kakao.loco.client.LocoClient;
import com.kakao.loco.net.connector.ConnectionPolicyFactory;
import com.kakao.loco.protocol.PacketFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ComponentFactoryProvider implements Factory<LocoClient.ComponentFactory> {
    private final TicketClient.ClientModule module;
    private final Provider<PacketFactory> codecProvider;
    private final Provider<ConnectionPolicyFactory> connectorProvider;

    @Override
    public final LocoClient.ComponentFactory get() {
        // Both providers are resolved before the module method runs; in the ticket wiring this
        // means a new MessageCodec and a new anonymous factory on every call.
        return Preconditions.checkNotNull(
                module.provideComponentFactory(codecProvider.get(), connectorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    private ComponentFactoryProvider(TicketClient.ClientModule module, Provider<PacketFactory> codecProvider, Provider<ConnectionPolicyFactory> connectorProvider) {
        assert module != null;
        this.module = module;
        assert codecProvider != null;
        this.codecProvider = codecProvider;
        assert connectorProvider != null;
        this.connectorProvider = connectorProvider;
    }


    public static Factory<LocoClient.ComponentFactory> create(TicketClient.ClientModule module, Provider<PacketFactory> codecProvider, Provider<ConnectionPolicyFactory> connectorProvider) {
        return new ComponentFactoryProvider(module, codecProvider, connectorProvider);
    }
}
