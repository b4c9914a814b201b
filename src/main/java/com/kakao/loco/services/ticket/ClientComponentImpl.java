/*
 * Dependency-injection component that wires the ticket client's collaborators with Dagger's
 * internal providers. create() makes a Builder with a default ClientModule, and the constructor
 * runs initialize. initialize chains the providers so each is fed the ones before it: the codec, a
 * double-checked config manager, the policy factory over that manager, the connector over the
 * policy factory, and the component factory over codec and connector. getComponentFactory asks the
 * last provider on every call, and with the ticket module each call yields a new factory object.
 */
package com.kakao.loco.services.ticket;

import com.kakao.loco.client.LocoClient;
import com.kakao.loco.net.config.LocoNetConfigManager;
import com.kakao.loco.net.config.LocoNetConfigManagerFactory;
import com.kakao.loco.net.connector.ConnectionPolicyFactory;
import com.kakao.loco.net.connector.impl.ConfigPolicyFactoryProvider;
import com.kakao.loco.net.connector.impl.NetConfigConnectionPolicyFactory;
import com.kakao.loco.protocol.PacketFactory;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class ClientComponentImpl implements TicketClient.ClientComponent {
    private Provider<LocoClient.ComponentFactory> componentFactoryProvider;
    private Provider<ConnectionPolicyFactory> connectorProvider;
    private Provider<LocoNetConfigManager> configManagerProvider;
    private Provider<NetConfigConnectionPolicyFactory> connectionPolicyProvider;
    private Provider<PacketFactory> codecProvider;

    private ClientComponentImpl(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static TicketClient.ClientComponent create() {
        Builder builder = new Builder();
        // A new Builder never has a module set, so this branch always installs the default module.
        if (builder.module == null) {
            builder.module = new TicketClient.ClientModule();
        }
        return new ClientComponentImpl(builder);
    }

    /**
     * Order matters: each create call takes fields assigned on the lines above, so moving a line
     * up would hand a null provider to a later create.
     */
    private void initialize(final Builder builder) {
        this.codecProvider = CodecProvider.create(builder.module);
        // DoubleCheck makes the config manager a lazily built single instance for this component,
        // shared by every policy factory drawn from it.
        this.configManagerProvider = DoubleCheck.provider(LocoNetConfigManagerFactory.getFactory());
        this.connectionPolicyProvider = ConfigPolicyFactoryProvider.create(configManagerProvider);
        this.connectorProvider = ConnectorProvider.create(builder.module, connectionPolicyProvider);
        this.componentFactoryProvider = ComponentFactoryProvider.create(builder.module, codecProvider, connectorProvider);
    }

    @Override
    public final LocoClient.ComponentFactory getComponentFactory() {
        return componentFactoryProvider.get();
    }

    /**
     * With a private constructor and no setters, the Builder only carries the module from create()
     * into the component's constructor.
     */
    public static final class Builder {
        TicketClient.ClientModule module;

        private Builder() {
        }
    }
}
