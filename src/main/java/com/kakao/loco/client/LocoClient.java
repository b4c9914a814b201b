/*
 * Declares the client contract of connecting with a ConnectorConfig and stopping, plus a
 * ComponentFactory that builds the connector for a config and the session over a connected socket,
 * each bound to a listener.
 */
package com.kakao.loco.client;

import com.kakao.loco.error.LocoException;
import com.kakao.loco.net.connector.LocoConnector;
import com.kakao.loco.net.connector.ConnectorConfig;
import com.kakao.loco.net.socket.LocoSocket;
import com.kakao.loco.session.Session;

import proguard.annotation.Keep;

public interface LocoClient {

    @Keep
    interface ComponentFactory {

        LocoConnector createConnector(final ConnectorConfig config, final LocoConnector.ConnectorListener connectorListener) throws LocoException;

        Session createSession(LocoSocket channel, Session.SessionListener sessionListener);
    }

    void connect(ConnectorConfig config);

    void stop();
}
