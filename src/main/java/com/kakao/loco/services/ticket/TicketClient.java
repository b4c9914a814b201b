/*
 * Client for a single check-in round trip. Connecting opens a socket through the injected
 * connector, and the module's factory builds each session as a CheckinSession. Once the session is
 * ready, one CHECKIN request carrying the account type is sent. The reply is cast to
 * CheckinResponse, handed to the listener, and the connection is dropped. A ResponseException from
 * the session reaches the listener as a status response; any other I/O error, or a LocoException
 * while connecting, ends in onError.
 */
package com.kakao.loco.services.ticket;

import com.kakao.group.io.preference.AccountManager;
import com.kakao.loco.client.LocoClient;
import com.kakao.loco.client.base.BaseLocoClient;
import com.kakao.loco.error.LocoException;
import com.kakao.loco.error.ResponseException;
import com.kakao.loco.id.IntIdGenerator;
import com.kakao.loco.net.connector.ConnectionPolicyFactory;
import com.kakao.loco.net.connector.Connector;
import com.kakao.loco.net.connector.ConnectorConfig;
import com.kakao.loco.net.connector.impl.NetConfigConnectionPolicyFactory;
import com.kakao.loco.net.socket.LocoSocket;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.protocol.PacketFactory;
import com.kakao.loco.packet.message.Response;
import com.kakao.loco.services.ticket.message.CheckinMessages;
import com.kakao.loco.services.ticket.message.CheckinMessages.CheckinRequest;
import com.kakao.loco.services.ticket.message.CheckinMessages.CheckinResponse;
import com.kakao.loco.services.ticket.message.MessageCodec;
import com.kakao.loco.session.Session;

import dagger.Component;
import dagger.Module;
import dagger.Provides;

import java.io.IOException;

import javax.inject.Singleton;

import proguard.annotation.KeepClassMembers;

public class TicketClient extends BaseLocoClient {


    /**
     * Each call builds a brand-new component through ClientComponentImpl.create(), so nothing is
     * cached between calls.
     */
    @Override
    protected final com.kakao.loco.client.ComponentFactoryProvider getFactoryProvider() {
        return ClientComponentImpl.create();
    }

    /**
     * Receives every outcome; it is used without a null check, so a null listener fails at the
     * first callback.
     */
    private final Listener listener;

    /**
     * onResponse gets a successful reply, onStatus gets the response carried by a
     * ResponseException, and onError gets every other failure.
     */
    public interface Listener {
        void onResponse(CheckinResponse response);

        void onStatus(Response response);

        void onError();
    }


    public TicketClient(Listener listener) {
        this.listener = listener;
    }

    @KeepClassMembers
    public interface TicketClientFactory {
        TicketClient createTicketClient(Listener listener);
    }

    @Override
    public final void connect(ConnectorConfig config) {
        // The LocoException is swallowed here and reported only through listener.onError, so
        // callers of connect never see it.
        try {
            connectOrThrow(config);
        } catch (LocoException e) {
            listener.onError();
        }
    }

    @Override
    public final void onError(Session session, IOException e) {
        // The base class handles the error first, and only then is the listener told.
        super.onError(session, e);
        if (e instanceof ResponseException) {
            listener.onStatus(((ResponseException) e).response);
        } else {
            listener.onError();
        }
    }

    @Override
    protected final void onSessionReady(Session session) {
        CheckinRequest request = new CheckinRequest(AccountManager.getInstance()
                .getAccountType());
        // A fresh id from IntIdGenerator tags the request, sent under CheckinMessages.defaultType,
        // which is CHECKIN, the only type CheckinSession accepts.
        session.send(IntIdGenerator.next(), CheckinMessages.defaultType, request, null);
    }

    @Override
    public final void onPacket(int packetId, Packet packetType, Response response) {
        response.getStatus();

        // The cast relies on the session accepting only CHECKIN packets.
        listener.onResponse((CheckinResponse) response);

        // the checkin is a single exchange, so the connection is closed once answered
        disconnect();
    }


    /**
     * Dagger component over ClientModule; ClientComponentImpl implements it.
     */
    @Singleton
    @Component(modules = ClientModule.class)
    interface ClientComponent extends com.kakao.loco.client.ComponentFactoryProvider {

    }

    /**
     * Supplies the bindings the providers in this package call: codec, connection policy and
     * component factory.
     */
    @Module
    static class ClientModule {
        @Provides
        PacketFactory provideCodec() {
            return new MessageCodec();
        }

        @Provides
        ConnectionPolicyFactory provideConnector(NetConfigConnectionPolicyFactory policyFactory) {
            return policyFactory;
        }

        @Provides
        LocoClient.ComponentFactory provideComponentFactory(final PacketFactory codec, final ConnectionPolicyFactory policyFactory) {

            // The anonymous factory captures codec and policyFactory, so every connector and
            // session it creates shares those two instances.
            return new LocoClient.ComponentFactory() {
                @Override
                public final Connector createConnector(ConnectorConfig config, Connector.ConnectorListener listener) throws LocoException {
                    return new Connector(config, policyFactory, listener);
                }

                @Override
                public final Session createSession(LocoSocket socket, Session.SessionListener listener) {
                    return new CheckinSession(socket, codec, listener);
                }
            };
        }
    }
}
