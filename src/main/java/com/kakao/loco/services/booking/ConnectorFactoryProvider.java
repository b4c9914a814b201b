/*
 * Factory that returns the module's connection policy factory on each get, failing through
 * Preconditions.checkNotNull if the module returns null. With BookingClient.ClientModule the
 * result is always ConnectionPolicyFactory.DEFAULT. The module is fixed when create is called.
 */
package com.kakao.loco.services.booking;

import com.kakao.loco.net.connector.ConnectionPolicyFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConnectorFactoryProvider implements Factory<ConnectionPolicyFactory> {
    private final BookingClient.ClientModule module;

    @Override
    public final ConnectionPolicyFactory get() {
        return Preconditions.checkNotNull(
                module.provideConnectionPolicyFactory(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    private ConnectorFactoryProvider(BookingClient.ClientModule module) {
        assert module != null;
        this.module = module;
    }

    public static Factory<ConnectionPolicyFactory> create(BookingClient.ClientModule module) {
        return new ConnectorFactoryProvider(module);
    }
}
