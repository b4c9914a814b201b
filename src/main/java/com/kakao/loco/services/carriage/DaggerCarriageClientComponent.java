/*
 * Wires the carriage client's providers by hand. The packet factory and connection policy
 * providers feed the ComponentFactory provider, and getComponentFactory draws from that provider.
 * create goes through a Builder that falls back to a new ClientModule.
 */
package com.kakao.loco.services.carriage;

import com.kakao.loco.client.LocoClient.ComponentFactory;
import com.kakao.loco.net.config.LocoNetConfigManager;
import com.kakao.loco.net.config.LocoNetConfigManagerFactory;
import com.kakao.loco.net.connector.ConnectionPolicyFactory;
import com.kakao.loco.net.connector.impl.ConfigPolicyFactoryProvider;
import com.kakao.loco.net.connector.impl.NetConfigConnectionPolicyFactory;
import com.kakao.loco.protocol.PacketFactory;
import com.kakao.loco.services.carriage.CarriageClient.ClientComponent;
import com.kakao.loco.services.carriage.CarriageClient.ClientModule;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class DaggerCarriageClientComponent implements ClientComponent {
    private Provider<PacketFactory> codecProvider;
    private Provider<LocoNetConfigManager> configManagerProvider;
    private Provider<NetConfigConnectionPolicyFactory> netConfigPolicyFactoryProvider;
    private Provider<ConnectionPolicyFactory> connectorPolicyProvider;
    private Provider<ComponentFactory> componentFactoryProvider;

    @Override
    public final ComponentFactory getComponentFactory() {
        // Nothing in the chain to this point is cached, so each call yields a new ComponentFactory
        // holding a new CarriagePacketFactory.
        return componentFactoryProvider.get();
    }

    /**
     * Providers are built in dependency order, each taking ones built before it. Reordering these
     * assignments would pass null providers into the later factories.
     */
    private DaggerCarriageClientComponent(Builder builder) {
        assert builder != null;
        this.codecProvider = CodecFactory.create(builder.module);
        // Only this provider is wrapped in DoubleCheck, so a single LocoNetConfigManager is
        // created on first use and reused for the life of this component.
        this.configManagerProvider = DoubleCheck.provider(LocoNetConfigManagerFactory.getFactory());
        this.netConfigPolicyFactoryProvider = ConfigPolicyFactoryProvider.create(configManagerProvider);
        this.connectorPolicyProvider = ConnectorPolicyFactory.create(builder.module, netConfigPolicyFactoryProvider);
        this.componentFactoryProvider =
                CarriageLocoClientFactory.create(builder.module, codecProvider, connectorPolicyProvider);
    }

    public static ClientComponent create() {
        return new Builder().build();
    }

    public static final class Builder {
        ClientModule module;

        private Builder() {
        }

        public ClientComponent build() {
            // No method here sets module, so build uses a new ClientModule unless code in this
            // package assigns the field first.
            if (module == null) {
                module = new ClientModule();
            }
            return new DaggerCarriageClientComponent(this);
        }
    }
}
