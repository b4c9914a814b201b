/*
 * Dagger factory for the packet factory. Each get returns the result of
 * ClientModule.providePacketFactory, which is a new CarriagePacketFactory per call.
 */
package com.kakao.loco.services.carriage;

import com.kakao.loco.protocol.PacketFactory;
import com.kakao.loco.services.carriage.CarriageClient.ClientModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CodecFactory implements Factory<PacketFactory> {
    private final ClientModule module;

    @Override
    public final PacketFactory get() {
        // A null from the module is rejected with NullPointerException.
        return Preconditions.checkNotNull(
                module.providePacketFactory(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    private CodecFactory(ClientModule module) {
        assert module != null;
        this.module = module;
    }

    public static Factory<PacketFactory> create(ClientModule module) {
        return new CodecFactory(module);
    }
}
