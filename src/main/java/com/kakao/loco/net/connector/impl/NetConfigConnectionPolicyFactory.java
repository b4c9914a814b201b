/*
 * Picks a connection policy for each connector from the booking config response cached in
 * LocoNetConfigManager. With no cached response it returns the fixed default policy. Otherwise it
 * chooses the Wi-Fi or 3G NetConfig by the config's isWifi flag and wraps it, together with the
 * manager, in a new NetConfigPolicy. The cache is read again on every create, so connectors made
 * after a response arrives get a NetConfigPolicy.
 */
package com.kakao.loco.net.connector.impl;

import com.kakao.loco.net.config.LocoNetConfigManager;
import com.kakao.loco.net.config.NetConfigPolicy;
import com.kakao.loco.net.connector.ConnectionPolicy;
import com.kakao.loco.net.connector.ConnectionPolicyFactory;
import com.kakao.loco.net.connector.ConnectorConfig;
import com.kakao.loco.net.connector.DefaultConnectionPolicy;
import com.kakao.loco.services.booking.config.NetConfig;
import com.kakao.loco.services.booking.protocol.BookingProtocol;

import javax.inject.Inject;

import proguard.annotation.KeepName;

@KeepName
public class NetConfigConnectionPolicyFactory implements ConnectionPolicyFactory {
    private final LocoNetConfigManager configManager;

    /**
     * The constructor is package-private; ConfigPolicyFactoryProvider in this package calls it.
     */
    @Inject
    NetConfigConnectionPolicyFactory(LocoNetConfigManager configManager) {
        this.configManager = configManager;
    }

    @Override
    public final ConnectionPolicy create(ConnectorConfig config) {
        boolean wifi = config.isWifi();
        BookingProtocol.ConfigResponse response = configManager.cachedConfig.get();
        ConnectionPolicy policy;
        // falls back to the default policy until a booking config has been received
        if (response == null) {
            policy = DefaultConnectionPolicy.getInstance();
        } else {
            // isWifi is read once, above, so a single create call uses one network choice
            // throughout.
            NetConfig netConfig = wifi ? response.netConfigForWifi : response.netConfigFor3g;
            policy = new NetConfigPolicy(configManager, netConfig);
        }
        return policy;
    }
}
