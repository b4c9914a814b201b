/*
 * Contract for a connection that is opened, closed and reset and exposes its socket, plus the
 * listener callbacks and the lifecycle states that AbstractConnector moves through.
 */
package com.kakao.loco.net.connector;

import com.kakao.group.application.Resettable;
import com.kakao.loco.net.socket.LocoSocket;

import java.io.IOException;

public interface LocoConnector extends Resettable {
    void connect() throws IOException;

    void disconnect();

    LocoSocket getChannel();

    interface ConnectorListener {
        void onConnected(LocoConnector connector);

        void onDisconnected(LocoConnector connector, boolean wasConnected);
    }

    enum ConnectorState {
        CREATED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
        DISCONNECTED,
        DESTROYED
    }
}
