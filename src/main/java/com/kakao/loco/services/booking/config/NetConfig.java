/*
 * Holds per-network connection settings bound from JSON under short keys such as fgPingItv and
 * encType. Two factory methods give local defaults, one for Wi-Fi and one for 3G.
 * BookingProtocol.ConfigResponse.getDefault fills its wifi and 3g sections from them.
 */
package com.kakao.loco.services.booking.config;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.KeptPayload;

public class NetConfig implements KeptPayload {

    @JsonProperty("recvHeaderTimeout")
    public int recvHeaderTimeoutSec;

    @JsonProperty("connTimeout")
    public int connectionTimeoutSec;

    @JsonProperty("fgPingItv")
    public long foregroundPingIntervalSec;

    @JsonProperty("bgReconnItv")
    public int backgroundReconnectIntervalSec;

    @JsonProperty("inSegTimeout")
    public int inSegmentTimeoutSec;

    @JsonProperty("bgPingItv")
    public int backgroundPingIntervalSec;

    /**
     * Read and written as an integer through SecureMode's JSON creator and value methods, so
     * encType 1 gives SSL and any unmatched number gives V2SL.
     */
    @JsonProperty("encType")
    public SecureMode secureMode;

    @JsonProperty("bgKeepItv")
    public int backgroundConnectionKeepIntervalSec;

    @JsonProperty("blockSendBufSize")
    public int blockSendBufSize;

    @JsonProperty("ports")
    public int[] ports;

    /**
     * ports and blockSendBufSize are not set here, so they keep Java defaults: null and 0.
     */
    public static NetConfig getDefaultForWifi() {
        NetConfig netConfig = new NetConfig();
        // Set to -1 in both defaults; the values are given as seconds, like the other fields.
        netConfig.backgroundConnectionKeepIntervalSec = -1;
        netConfig.backgroundReconnectIntervalSec = 180;  // 3 min
        netConfig.backgroundPingIntervalSec = 1200;      // 20 min
        netConfig.foregroundPingIntervalSec = 180L;         // 3 min
        netConfig.connectionTimeoutSec = 15;
        netConfig.recvHeaderTimeoutSec = 20;
        netConfig.inSegmentTimeoutSec = 10;
        netConfig.secureMode = SecureMode.V2SL;
        return netConfig;
    }

    /**
     * Differs from the Wi-Fi default only in backgroundReconnectIntervalSec, which is 300 here
     * instead of 180.
     */
    public static NetConfig getDefaultFor3G() {
        NetConfig netConfig = new NetConfig();
        netConfig.backgroundConnectionKeepIntervalSec = -1;
        netConfig.backgroundReconnectIntervalSec = 300;     // 5 min
        netConfig.backgroundPingIntervalSec = 1200;         // 20 min
        netConfig.foregroundPingIntervalSec = 180L;         // 3 min
        netConfig.connectionTimeoutSec = 15;
        netConfig.recvHeaderTimeoutSec = 20;
        netConfig.inSegmentTimeoutSec = 10;
        netConfig.secureMode = SecureMode.V2SL;
        return netConfig;
    }
}
