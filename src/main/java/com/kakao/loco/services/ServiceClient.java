/*
 * One interface that joins the booking, carriage and ticket client factories, so a single object
 * can create all three kinds of client.
 */
package com.kakao.loco.services;

import com.kakao.loco.services.booking.BookingClient;
import com.kakao.loco.services.carriage.CarriageClient;
import com.kakao.loco.services.ticket.TicketClient;

public interface ServiceClient extends BookingClient.BookingClientFactory, CarriageClient.CarriageClientFactory,
        TicketClient.TicketClientFactory {
}
