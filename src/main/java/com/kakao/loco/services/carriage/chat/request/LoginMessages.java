/*
 * Login exchange for the chat channel. LoginRequest extends the chat sync fields with client
 * details such as OS, app version, device id, network type, carrier code and language, read from
 * the app's singletons when the object is built. LoginResponse adds the user id, revision data and
 * the room list inherited from ChatListResponse, and widens what counts as a successful login.
 * Because the inherited isEof calls isStatusSuccess, those extra success statuses do not end
 * paging.
 */
package com.kakao.loco.services.carriage.chat.request;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.io.http.NetworkStateReceiver;
import com.kakao.group.manager.DeviceInfo;
import com.kakao.loco.json.Json;
import com.kakao.loco.services.carriage.chat.base.ChatListResponse;
import com.kakao.loco.services.carriage.chat.base.ChatSyncRequest;
import com.kakao.loco.services.carriage.model.CarriageSupport;
import com.kakao.loco.status.ResultCode;
import com.kakao.loco.status.StatusCode;

import java.util.List;

public class LoginMessages {

    public static class LoginRequest extends ChatSyncRequest {
        public static final int MAX_COUNT_PER_PAGE = 100;
        @JsonProperty("prtVer")
        public final String protocolVersion = "1";
        @JsonProperty("os")
        public final String os = "android";
        @JsonProperty("dtype")
        public final int dtype = 1;
        @JsonProperty("oauthToken")
        public String oauthToken;
        @JsonProperty("duuid")
        public String deviceUUID = "";
        @JsonProperty("ntype")
        public int networkType;
        /**
         * Field initializers run before the constructor body, so the application and device
         * singletons must already exist when a request is built.
         */
        @JsonProperty("appVer")
        public String appVersion = GlobalApplication.getInstance().getVersionName();
        @JsonProperty("MCCMNC")
        public String mccmnc;
        @JsonProperty("lang")
        public String language = DeviceInfo.getInstance().getLanguage();
        @JsonProperty("revision")
        public int revision;

        public LoginRequest(String oauthToken, int revision, List<Long> chatIds, List<Long> lastSeenChatLogIds, long lastTokenId) {
            this.oauthToken = oauthToken;
            // Replaces the empty default set at the field.
            deviceUUID = DeviceInfo.getInstance().getDeviceUuid();
            // 0 right after a network change, 3 otherwise.
            networkType = NetworkStateReceiver.isNetworkChanged() ? 0 : 3;
            mccmnc = DeviceInfo.getInstance().getSimOperatorOrEmpty();
            this.revision = revision;
            this.chatIds = chatIds;
            this.lastSeenChatLogIds = lastSeenChatLogIds;
            this.lastTokenId = lastTokenId;
        }
    }

    public static class LoginResponse extends ChatListResponse {

        @JsonProperty("userId")
        public long userId;
        @JsonProperty(value = "revision")
        public int revision;
        public CarriageSupport[] revisionInfo;

        /**
         * Jackson builds the response through this factory: revisionInfo comes as a JSON string
         * and is parsed into an array, while a null or empty string leaves it null; the other
         * fields are set afterwards by Jackson.
         */
        @JsonCreator
        public static LoginResponse create(@JsonProperty("revisionInfo") String revisionInfo) {
            LoginResponse loginResponse = new LoginResponse();
            if (!TextUtils.isEmpty(revisionInfo)) {
                loginResponse.revisionInfo = Json.read(revisionInfo, CarriageSupport[].class);
            }
            return loginResponse;
        }

        @Override
        public boolean isStatusSuccess() {
            // Besides normal success, an expired OAuth token also counts as success, so callers
            // see true for it.
            if (super.isStatusSuccess()) {
                return true;
            }

            ResultCode status = getStatus();
            if (status == StatusCode.OAuthTokenExpired) {
                return true;
            }

            // a failure while loading the list still counts as a successful login
            return status == StatusCode.LoginSuccessListFailure;
        }
    }
}
