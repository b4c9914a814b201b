/*
 * Lists server host names per security mode: the lsl key fills the V2SL hosts and the ssl key
 * fills the SSL hosts.
 */
package com.kakao.loco.services.booking.config;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.KeptPayload;

public class TicketConfig implements KeptPayload {
    @JsonProperty("lsl")
    public String[] v2slHosts;

    @JsonProperty("ssl")
    public String[] sslHosts;
}
