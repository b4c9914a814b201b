/*
 * Implements BookingClient.ClientComponent. create always installs a new ClientModule and chains
 * three providers over it. The component-factory provider needs the packet-factory and
 * policy-factory providers, so the constructor builds those two first. No provider caches its
 * result, so each getComponentFactory call yields a new ComponentFactory with a new
 * BookingPacketFactory.
 */
package com.kakao.loco.services.booking;

import com.kakao.loco.client.LocoClient;
import com.kakao.loco.net.connector.ConnectionPolicyFactory;
import com.kakao.loco.protocol.PacketFactory;

import javax.inject.Provider;

public final class BookingClientComponent implements BookingClient.ClientComponent {
    private Provider<PacketFactory> packetFactoryProvider;
    private Provider<ConnectionPolicyFactory> connectorFactoryProvider;
    private Provider<LocoClient.ComponentFactory> componentFactoryProvider;

    private BookingClientComponent(Builder builder) {
        assert builder != null;
        this.packetFactoryProvider = PacketFactoryProvider.create(builder.module);
        this.connectorFactoryProvider = ConnectorFactoryProvider.create(builder.module);
        this.componentFactoryProvider = BookingComponentFactoryProvider.create(builder.module,
                this.packetFactoryProvider, this.connectorFactoryProvider);
    }

    public static BookingClient.ClientComponent create() {
        Builder builder = new Builder();
        // Builder is private and starts with no module, so this check always installs a new
        // ClientModule.
        if (builder.module == null) {
            builder.module = new BookingClient.ClientModule();
        }
        return new BookingClientComponent(builder);
    }

    @Override
    public final LocoClient.ComponentFactory getComponentFactory() {
        return componentFactoryProvider.get();
    }

    public static final class Builder {
        BookingClient.ClientModule module;

        private Builder() {
        }
    }
}
