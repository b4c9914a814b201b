/*
 * Factory that yields the ticket codec by calling the module's provideCodec on each get(), turning
 * a null result into an exception from Dagger's Preconditions.
 */
package com.kakao.loco.services.ticket;

import com.kakao.loco.protocol.PacketFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CodecProvider implements Factory<PacketFactory> {
    private final TicketClient.ClientModule module;

    @Override
    public final PacketFactory get() {
        return Preconditions.checkNotNull(
                module.provideCodec(), "Cannot return null from a non-@Nullable @Provides method");
    }

    private CodecProvider(TicketClient.ClientModule module) {
        // This check runs only with assertions enabled; without them, a null module fails later
        // inside get().
        assert module != null;
        this.module = module;
    }

    public static Factory<PacketFactory> create(TicketClient.ClientModule module) {
        return new CodecProvider(module);
    }
}
