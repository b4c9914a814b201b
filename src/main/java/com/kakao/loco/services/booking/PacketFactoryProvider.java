/*
 * Factory that asks the module for a packet factory on every get, so with
 * BookingClient.ClientModule each call returns a new BookingPacketFactory. A null from the module
 * fails Preconditions.checkNotNull. Instances come only from create.
 */
package com.kakao.loco.services.booking;

import com.kakao.loco.protocol.PacketFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PacketFactoryProvider implements Factory<PacketFactory> {
    private final BookingClient.ClientModule module;

    @Override
    public final PacketFactory get() {
        return Preconditions.checkNotNull(
                module.providePacketFactory(), "Cannot return null from a non-@Nullable @Provides method");
    }

    private PacketFactoryProvider(BookingClient.ClientModule module) {
        assert module != null;
        this.module = module;
    }

    public static Factory<PacketFactory> create(BookingClient.ClientModule module) {
        return new PacketFactoryProvider(module);
    }
}
