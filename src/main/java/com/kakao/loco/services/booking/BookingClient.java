/*
 * Client for the booking service. It connects through the base client, sends a single config
 * request once the session is ready, and passes the typed config response to a BookingListener.
 * Connect failures and session errors go to the listener's onError, except that a
 * ResponseException hands over its carried response through onResult. The nested module wires a
 * BookingPacketFactory, the default policy factory, and a ComponentFactory that builds Connector
 * and BookingSession objects. getFactoryProvider returns a newly created component on each call.
 */
package com.kakao.loco.services.booking;

import com.kakao.loco.client.ComponentFactoryProvider;
import com.kakao.loco.client.LocoClient;
import com.kakao.loco.client.base.BaseLocoClient;
import com.kakao.loco.error.LocoException;
import com.kakao.loco.error.ResponseException;
import com.kakao.loco.id.IntIdGenerator;
import com.kakao.loco.net.connector.ConnectionPolicyFactory;
import com.kakao.loco.net.connector.Connector;
import com.kakao.loco.net.connector.LocoConnector;
import com.kakao.loco.net.connector.ConnectorConfig;
import com.kakao.loco.net.socket.LocoSocket;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.protocol.PacketFactory;
import com.kakao.loco.packet.message.Response;
import com.kakao.loco.services.booking.protocol.BookingPacketFactory;
import com.kakao.loco.services.booking.protocol.BookingProtocol;
import com.kakao.loco.session.Session;

import dagger.Component;
import dagger.Module;
import dagger.Provides;

import java.io.IOException;

import javax.inject.Singleton;

import proguard.annotation.KeepClassMembers;

public class BookingClient extends BaseLocoClient {
    private final BookingListener listener;

    public BookingClient(BookingListener listener) {
        this.listener = listener;
    }

    @Override
    protected final ComponentFactoryProvider getFactoryProvider() {
        return BookingClientComponent.create();
    }

    @Override
    public final void connect(ConnectorConfig config) {
        // LocoException is caught here, so connect itself throws nothing and callers learn of a
        // failure only through onError.
        try {
            connectOrThrow(config);
        } catch (LocoException e) {
            listener.onError(e);
        }
    }

    @Override
    protected final void onSessionReady(Session session) {
        BookingProtocol.ConfigRequest request = new BookingProtocol.ConfigRequest();
        // Each config request is tagged with a fresh id from IntIdGenerator.
        session.send(IntIdGenerator.next(), BookingProtocol.defaultMethod, request, null);
    }

    @Override
    public final void onPacket(int packetId, Packet packet, Response response) {
        response.getStatus();
        // Any response that is not a ConfigResponse throws ClassCastException here.
        listener.onResponse((BookingProtocol.ConfigResponse) response);
    }

    @Override
    public final void onError(Session session, IOException e) {
        // The base class handles the error first; only then is the listener told.
        super.onError(session, e);
        if (e instanceof ResponseException) {
            final ResponseException err = (ResponseException) e;
            // A ResponseException carries the server's response, so it goes to onResult rather
            // than onError.
            listener.onResult(err.response);
        } else {
            listener.onError(e);
        }
    }

    /**
     * onError receives connect and I/O failures, onResult receives responses carried by a
     * ResponseException, and onResponse receives each config response packet.
     */
    public interface BookingListener {
        void onError(Exception e);
        void onResult(Response response);
        void onResponse(BookingProtocol.ConfigResponse response);
    }

    @KeepClassMembers
    public interface BookingClientFactory {
        BookingClient createBookingClient(BookingListener listener);
    }

    @Module
    static class ClientModule {
        @Provides
        PacketFactory providePacketFactory() {
            return new BookingPacketFactory();
        }

        @Provides
        ConnectionPolicyFactory provideConnectionPolicyFactory() {
            // Booking connections use the fixed default policy, a 15-second connect and 10-second
            // read timeout, not the factory driven by the network config.
            return ConnectionPolicyFactory.DEFAULT;
        }

        @Provides
        LocoClient.ComponentFactory provideComponentFactory(final PacketFactory packetFactory,
                                                            final ConnectionPolicyFactory connectionPolicyFactory) {
            return new LocoClient.ComponentFactory() {
                @Override
                public LocoConnector createConnector(ConnectorConfig config, LocoConnector.ConnectorListener listener)
                        throws LocoException {
                    // Each Connector asks the policy factory during construction; with DEFAULT
                    // that means DefaultConnectionPolicy.INSTANCE every time.
                    return new Connector(config, connectionPolicyFactory, listener);
                }

                @Override
                public Session createSession(LocoSocket source, Session.SessionListener listener) {
                    // Every session shares this module's packet factory and accepts only GETCONF
                    // packets.
                    return new BookingSession(source, packetFactory, listener);
                }
            };
        }
    }

    @Singleton
    @Component(modules = ClientModule.class)
    interface ClientComponent extends ComponentFactoryProvider {
    }
}
