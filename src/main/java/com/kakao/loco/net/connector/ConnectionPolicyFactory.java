/*
 * Maps a connector config to its timeout policy; DEFAULT ignores the config and returns
 * DefaultConnectionPolicy.INSTANCE every time.
 */
package com.kakao.loco.net.connector;

public interface ConnectionPolicyFactory {
    ConnectionPolicyFactory DEFAULT = new ConnectionPolicyFactory() {
        @Override
        public final ConnectionPolicy create(ConnectorConfig config) {
            return DefaultConnectionPolicy.INSTANCE;
        }
    };

    ConnectionPolicy create(ConnectorConfig connectorConfig);
}
