/*
 * Runs a connection to the carriage service on top of BaseLocoClient. Connection events go to a
 * CarriageListener. Successful responses pass a CarriageFilter before reaching the
 * CarriageMsgProcessor, and outgoing commands go out only through a current session that accepts
 * them. The nested Dagger module and component supply the packet factory, the connection policy,
 * and the factory that makes CarriageSession and Connector objects.
 */
package com.kakao.loco.services.carriage;

import com.kakao.loco.client.ComponentFactoryProvider;
import com.kakao.loco.client.LocoClient;
import com.kakao.loco.client.base.BaseLocoClient;
import com.kakao.loco.error.LocoException;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.net.connector.ConnectionPolicyFactory;
import com.kakao.loco.net.connector.LocoConnector;
import com.kakao.loco.net.connector.ConnectorConfig;
import com.kakao.loco.net.connector.Connector;
import com.kakao.loco.net.connector.impl.NetConfigConnectionPolicyFactory;
import com.kakao.loco.net.socket.LocoSocket;
import com.kakao.loco.protocol.PacketFactory;
import com.kakao.loco.packet.message.ByteSerializable;
import com.kakao.loco.packet.message.Response;
import com.kakao.loco.services.carriage.command.CarriageCommand;
import com.kakao.loco.services.carriage.command.CarriagePacketFactory;
import com.kakao.loco.session.Session;

import dagger.Component;
import dagger.Module;
import dagger.Provides;

import java.io.IOException;

import javax.inject.Singleton;

import proguard.annotation.KeepClassMembers;

public class CarriageClient extends BaseLocoClient {
    private final CarriageListener listener;
    private final CarriageFilter messageFilter;
    public final CarriageMsgProcessor msgProcessor;

    public CarriageClient(CarriageListener listener, CarriageMsgProcessor msgProcessor, CarriageFilter messageFilter) {
        this.listener = listener;
        this.msgProcessor = msgProcessor;
        // A null filter is replaced by ACCEPT_ALL, so messageFilter is never null and onPacket
        // needs no null check.
        this.messageFilter = messageFilter != null ? messageFilter : CarriageFilter.ACCEPT_ALL;
    }

    @Override
    protected ComponentFactoryProvider getFactoryProvider() {
        // Each call builds a new component through its builder, which uses a new ClientModule by
        // default.
        return DaggerCarriageClientComponent.create();
    }

    @Override
    public void connect(ConnectorConfig config) {
        try {
            // A LocoException is reported through listener.onConnectFailed and not rethrown, so
            // callers learn of the failure only through the listener.
            connectOrThrow(config);
        } catch (LocoException e) {
            listener.onConnectFailed();
        }
    }

    @Override
    protected void onSessionReady(Session session) {

    }

    @Override
    public void onError(Session session, IOException cause) {
        // The test is on the client's own session field. When that field holds a
        // CarriageFailHandler, listener.onDisconnected is skipped, while super.onError runs in
        // every case.
        if (!(this.session instanceof CarriageFailHandler)) {
            listener.onDisconnected();
        }
        super.onError(session, cause);
    }

    @Override
    public void onConnected(LocoConnector connector) {
        // super runs first, so the listener is notified only after the base class has handled the
        // connection.
        super.onConnected(connector);
        listener.onConnected();
    }

    @Override
    public void onDisconnected(LocoConnector connector, boolean endSession) {
        super.onDisconnected(connector, endSession);
        // When endSession is false, this method sends no callback to the listener.
        if (endSession) listener.onReconnect();
    }

    @Override
    public void onPacket(int packetId, Packet packet, Response response) {
        // Successful responses are cast to CarriageCommand, and they reach msgProcessor only if
        // the filter accepts them.
        if (response.isStatusSuccess()) {
            final CarriageCommand command = (CarriageCommand) packet;
            if (messageFilter.accept(packetId, command, response)) {
                msgProcessor.dispatch(packetId, command, response);
            }
        } else if (response.hasErrorMessage()) {
            listener.onErrorResponse(response);
        }
    }

    /**
     * Returns false without sending when no current session accepts the command. Otherwise it
     * passes the payload to session.send with a null last argument and returns true, meaning only
     * that the send was handed off.
     */
    public boolean trySend(int packetId, CarriageCommand type, ByteSerializable payload) {
        Session session = findClientFor(type);
        if (session == null) {
            return false;
        } else {
            session.send(packetId, type, payload, null);
            return true;
        }
    }

    /**
     * With a CarriageSession, a list command or CHANGESVR returns the session and any other
     * command returns null; with no session, every command returns null.
     */
    public Session findClientFor(CarriageCommand type) {
        if (this.session == null || !this.session.accepts(type)) {
            return null;
        } else {
            return this.session;
        }
    }

    /**
     * The client calls these on connect failure, on connection, on error-driven disconnect, when a
     * session ends, and for failed responses that carry an error message.
     */
    public interface CarriageListener {
        void onErrorResponse(Response response);

        void onConnectFailed();

        void onConnected();

        void onDisconnected();

        void onReconnect();
    }

    @KeepClassMembers
    public interface CarriageClientFactory {
        CarriageClient createCarriageClient(CarriageListener carriageListener);
    }

    /**
     * Provides a new CarriagePacketFactory on each call, binds ConnectionPolicyFactory to the
     * injected NetConfigConnectionPolicyFactory, and builds the component factory.
     */
    @Module
    static class ClientModule {
        @Provides
        PacketFactory providePacketFactory() {
            return new CarriagePacketFactory();
        }

        @Provides
        ConnectionPolicyFactory provideConnectorPolicyFactory(NetConfigConnectionPolicyFactory policyFactory) {
            return policyFactory;
        }

        /**
         * Each session built here is a CarriageSession, and each connector a Connector
         * using the injected policy factory.
         */
        @Provides
        LocoClient.ComponentFactory provideComponentFactory(final PacketFactory packetFactory,
                                                            final ConnectionPolicyFactory connectionPolicyFactory) {
            return new LocoClient.ComponentFactory() {
                @Override
                public Session createSession(LocoSocket socket, Session.SessionListener listener) {
                    return new CarriageSession(socket, packetFactory, listener);
                }

                @Override
                public LocoConnector createConnector(ConnectorConfig config, LocoConnector.ConnectorListener listener) throws LocoException {
                    return new Connector(config, connectionPolicyFactory, listener);
                }
            };
        }
    }

    /**
     * DaggerCarriageClientComponent implements this interface and is what getFactoryProvider
     * returns.
     */
    @Singleton
    @Component(modules = ClientModule.class)
    interface ClientComponent extends ComponentFactoryProvider {
    }
}
