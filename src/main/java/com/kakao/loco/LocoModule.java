/*
 * Dagger module supplying the loco bindings: the default wake-up policy, a new ChatMessageFilter
 * as the CarriageFilter, and a ServiceClient that builds carriage, ticket and booking clients on
 * demand.
 */
package com.kakao.loco;

import com.kakao.group.chat.managers.ChatMessageFilter;
import com.kakao.loco.agent.LocoAgentWakeUpFrequencyChecker;
import com.kakao.loco.services.ServiceClient;
import com.kakao.loco.services.booking.BookingClient;
import com.kakao.loco.services.carriage.CarriageClient;
import com.kakao.loco.services.carriage.CarriageFilter;
import com.kakao.loco.services.carriage.CarriageMsgProcessor;
import com.kakao.loco.services.ticket.TicketClient;

import dagger.Module;
import dagger.Provides;

@Module
public class LocoModule {

    public LocoModule() {
    }

    @Provides
    LocoAgentWakeUpFrequencyChecker.WakeUpPolicy provideWakeUpPolicy() {
        return LocoAgentWakeUpFrequencyChecker.DEFAULT_POLICY;
    }


    /**
     * This method has no scope annotation, so each request for a CarriageFilter gets a new
     * ChatMessageFilter.
     */
    @Provides
    CarriageFilter provideCarriageFilter(){
        return new ChatMessageFilter();
    }


    /**
     * The returned ServiceClient captures the one processor and filter it was given, so every
     * CarriageClient it creates shares them. Each create call still returns a new client bound to
     * the caller's listener.
     */
    @Provides
    ServiceClient provideLocoClientFactory(final  CarriageMsgProcessor msgProcessor,
                                                  final  CarriageFilter filter ) {
        return new ServiceClient() {
            @Override
            public CarriageClient createCarriageClient(CarriageClient.CarriageListener listener) {
                return new CarriageClient(listener, msgProcessor, filter );
            }

            @Override
            public TicketClient createTicketClient(TicketClient.Listener listener) {
                return new TicketClient(listener);
            }

            @Override
            public BookingClient createBookingClient(BookingClient.BookingListener listener) {
                return new BookingClient(listener);
            }
        };
    }




}
