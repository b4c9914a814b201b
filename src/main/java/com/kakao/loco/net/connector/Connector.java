/*
 * Concrete connector that asks the factory for its timeout policy once, during construction,
 * before the base class builds the socket from it.
 */
package com.kakao.loco.net.connector;

import com.kakao.loco.error.LocoException;
import com.kakao.loco.net.connector.impl.AbstractConnector;

public class Connector extends AbstractConnector {
    public Connector(ConnectorConfig config, ConnectionPolicyFactory connectionPolicyFactory, ConnectorListener listener)
            throws LocoException {
        super(config, connectionPolicyFactory.create(config), listener);
    }
}
