/*
 * JSON message bodies for the check-in exchange, plus the packet type they travel under. The
 * request fills most of its fields from device and application singletons when it is constructed,
 * so their getInstance() calls must already work at that point. Only the user id is given by the
 * caller. The response adds a host, a port and a cache expiry to what AbstractStatusResponse
 * holds.
 */
package com.kakao.loco.services.ticket.message;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.io.http.NetworkStateReceiver;
import com.kakao.group.manager.DeviceInfo;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.packet.message.impl.AbstractCollapsibleRequest;
import com.kakao.loco.packet.message.impl.AbstractStatusResponse;
import com.kakao.loco.services.ticket.model.NetworkType;

public class CheckinMessages {

    /**
     * A mutable static; TicketClient sends with it, so reassigning it changes the type of every
     * later check-in request.
     */
    public static Packet defaultType = CheckinType.CHECKIN;

    public static class CheckinRequest extends AbstractCollapsibleRequest {


        @JsonProperty("os")
        public final String os = "android";

        @JsonProperty("appVer")
        private final String appVer = GlobalApplication.getInstance().getVersionName();

        /**
         * Read once from device info at construction, and left non-final, so it can still be
         * overwritten before the request is serialized.
         */
        @JsonProperty("MCCMNC")
        public String MCCMNC = DeviceInfo.getInstance().getSimOperatorOrEmpty();

        @JsonProperty("countryISO")
        private final String countryISO = DeviceInfo.getInstance().getCountryCode();

        @JsonProperty("userId")
        public final int userId;

        @JsonProperty("ntype")
        public final NetworkType networkType;


        @JsonProperty("useSub")
        private final boolean useSub = true;


        public CheckinRequest(int userId) {
            this.userId = userId;
            this.networkType = NetworkStateReceiver.isNetworkChanged() ? NetworkType.WIFI : NetworkType.DATA_3G;
        }
    }

    public static class CheckinResponse extends AbstractStatusResponse {
        @JsonProperty("host")
        public String host;

        @JsonProperty("port")
        public int port;

        @JsonProperty("cacheExpire")
        public int cacheExpire;
    }
}
