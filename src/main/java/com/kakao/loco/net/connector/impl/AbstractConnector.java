/*
 * Drives one socket through the connector lifecycle, logs every state change and tells the
 * listener after a successful connect and after each real disconnect. The socket is built once in
 * the constructor from the config's protocol and the policy, and every connect and disconnect
 * reuses it. disconnect does nothing once the state is DISCONNECTED or DESTROYED. reset
 * disconnects first and then marks the connector DESTROYED.
 */
package com.kakao.loco.net.connector.impl;

import com.kakao.group.util.log.Logger;
import com.kakao.loco.error.LocoException;
import com.kakao.loco.net.connector.ConnectionPolicy;
import com.kakao.loco.net.connector.LocoConnector;
import com.kakao.loco.net.connector.ConnectorConfig;
import com.kakao.loco.net.socket.LocoSocket;
import com.kakao.loco.net.crypto.SocketFactory;

import java.io.IOException;

public abstract class AbstractConnector implements LocoConnector {
    private final ConnectorConfig config;
    private final ConnectionPolicy policy;
    private final LocoSocket socket;
    private final ConnectorListener listener;
    private ConnectorState state = ConnectorState.CREATED;

    public AbstractConnector(
            final ConnectorConfig config,
            final ConnectionPolicy policy,
            final ConnectorListener listener) throws LocoException {
        this.config = config;
        this.policy = policy;
        // Only SocketFactory.create can raise the constructor's LocoException, so a socket that
        // can't be built means no connector is created.
        this.socket = SocketFactory.create(config.getProtocol(), policy);
        this.listener = listener;
    }

    @Override
    public final LocoSocket getChannel() {
        return socket;
    }

    @Override
    public final void connect() throws IOException {
        setState(ConnectorState.CONNECTING);
        // policy timeout is given in seconds
        socket.connect(this.config.getHost(), this.config.getPort(), this.policy.getTimeout() * 1000);
        // If socket.connect throws, the state stays CONNECTING and the listener is not told.
        setState(ConnectorState.CONNECTED);
        listener.onConnected(this);
    }

    private void setState(final ConnectorState newState) {
        final ConnectorState oldState = state;
        state = newState;
        // The config's toString forms the log prefix; for JsonConnectorConfig and BookingEndpoint
        // that is the ConnectorLogFormatter form.
        Logger.log(Logger.LogCategory.LOCO, config.toString() + ": " + oldState + " -> " + newState);
    }

    @Override
    public final void disconnect() {
        if (state == ConnectorState.DISCONNECTED || state == ConnectorState.DESTROYED) {
            return;
        }
        // This is read before the state changes, so the listener learns whether a live link was
        // dropped. A connector still in CREATED, or left in CONNECTING after a failed connect,
        // reports false.
        final boolean wasConnected = state == ConnectorState.CONNECTED;
        setState(ConnectorState.DISCONNECTING);
        socket.close();
        setState(ConnectorState.DISCONNECTED);
        listener.onDisconnected(this, wasConnected);
    }

    @Override
    public final void reset() {
        disconnect();
        // DESTROYED is set even when disconnect returned early. Because disconnect ignores
        // DESTROYED, later disconnect calls do nothing and the listener is not called again.
        setState(ConnectorState.DESTROYED);
    }
}
