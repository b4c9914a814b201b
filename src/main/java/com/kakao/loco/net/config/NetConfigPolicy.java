/*
 * Adapts one NetConfig to ConnectionPolicy, passing its in-segment timeout and connection timeout
 * values through unchanged as the read and connect timeouts.
 */
package com.kakao.loco.net.config;

import com.kakao.loco.net.connector.ConnectionPolicy;
import com.kakao.loco.services.booking.config.NetConfig;

public class NetConfigPolicy implements ConnectionPolicy {
    final LocoNetConfigManager manager;
    final NetConfig netConfig;

    public NetConfigPolicy(LocoNetConfigManager manager, NetConfig netConfig) {
        this.manager = manager;
        this.netConfig = netConfig;
    }

    @Override
    public final int getReadTimeout() {
        return this.netConfig.inSegmentTimeoutSec;
    }

    @Override
    public final int getTimeout() {
        return this.netConfig.connectionTimeoutSec;
    }
}
