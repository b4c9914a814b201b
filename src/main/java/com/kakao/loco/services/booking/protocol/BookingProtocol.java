/*
 * Defines the messages of the config exchange, and defaultMethod is set to GETCONF. The request
 * carries the OS, SIM operator and device model. The response carries network settings per link
 * type, miscellaneous settings and ticket hosts.
 */
package com.kakao.loco.services.booking.protocol;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.group.manager.DeviceInfo;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.packet.message.impl.AbstractCollapsibleRequest;
import com.kakao.loco.packet.message.impl.AbstractStatusResponse;
import com.kakao.loco.services.booking.config.EtcConfig;
import com.kakao.loco.services.booking.config.NetConfig;
import com.kakao.loco.services.booking.config.TicketConfig;

public class BookingProtocol {

    public static Packet defaultMethod = ConfMethod.GETCONF;

    public static class ConfigResponse extends AbstractStatusResponse {

        @JsonProperty("wifi")
        public NetConfig netConfigForWifi;

        @JsonProperty("3g")
        public NetConfig netConfigFor3g;

        @JsonProperty("etc")
        public EtcConfig etcInfoModel;

        @JsonProperty("ticket")
        public TicketConfig ticketInfoModel;

        /**
         * Fills every section from local defaults. The ticket host arrays stay null because a new
         * TicketConfig sets no fields.
         */
        public static ConfigResponse getDefault() {
            ConfigResponse response = new ConfigResponse();
            response.netConfigFor3g = NetConfig.getDefaultFor3G();
            response.netConfigForWifi = NetConfig.getDefaultForWifi();
            response.etcInfoModel = EtcConfig.getDefault();
            response.ticketInfoModel = new TicketConfig();
            return response;
        }
    }

    public static class ConfigRequest extends AbstractCollapsibleRequest {

        /**
         * Final and initialized inline, so every request sends android.
         */
        @JsonProperty("os")
        public final String os = "android";

        @JsonProperty("MCCMNC")
        public final String mccmnc;

        @JsonProperty("model")
        public String model;

        /**
         * Reads the SIM operator and model from the DeviceInfo singleton at construction. The
         * request therefore carries the values current when the object is built, not when it is
         * sent.
         */
        public ConfigRequest() {
            mccmnc = DeviceInfo.getInstance().getSimOperatorOrEmpty();
            model = DeviceInfo.getInstance().getModel();
        }
    }
}
