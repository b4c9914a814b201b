/*
 * Holds miscellaneous client settings bound from JSON, with a local default instance.
 */
package com.kakao.loco.services.booking.config;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.KeptPayload;

public class EtcConfig implements KeptPayload {
    @JsonProperty("tracerouteHost")
    public String[] traceRouteHost;

    @JsonProperty("wakeLockTimeout")
    public int wakeLockTimeout;

    @JsonProperty("writeRetryTimeout")
    public int writeRetryTimeout;

    /**
     * Sets only the two timeouts, 7200 and 10, and leaves traceRouteHost null.
     */
    public static EtcConfig getDefault() {
        EtcConfig etcConfig = new EtcConfig();
        etcConfig.writeRetryTimeout = 7200;
        etcConfig.wakeLockTimeout = 10;
        return etcConfig;
    }
}
