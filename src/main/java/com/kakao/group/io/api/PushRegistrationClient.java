package com.kakao.group.io.api;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.dto.GroupSettingsWithUserResponse;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.model.GroupSettingModel;
import com.kakao.group.model.SettingModel;
import com.kakao.group.push.gcm.GcmHelper;
import com.kakao.group.util.CollectionUtils;

/**
 * The push side of the account on the server: the device's push token, each group's push switch,
 * and the settings with the user and the groups' settings.
 */
public final class PushRegistrationClient {

    private PushRegistrationClient() {
    }

    /** Sends the push token; once the server has it, the device counts as registered. */
    public static void register(String token) throws Throwable {
        HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.POST,
                UrlBuilder.buildApiUrl(EncodedConstants.PATH_PUSH),
                CollectionUtils.ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_PUSH_TYPE,
                        EncodedConstants.PUSH_TYPE_VALUE))
                        .add(new HttpRequests.RequestParam(EncodedConstants.PARAM_PUSH_TOKEN, token)).items,
                Void.class));
        GcmHelper.setRegistered(GlobalApplication.getAppContext(), true);
    }

    public static void enablePush(int groupId) throws Throwable {
        setGroupPush(groupId, GroupSettingModel.ACTIVITY_PUSH_ALL_ON);
    }

    public static void disablePush(int groupId) throws Throwable {
        setGroupPush(groupId, GroupSettingModel.ACTIVITY_PUSH_OFF);
    }

    private static void setGroupPush(int groupId, int state) throws Throwable {
        String path = UrlBuilder.joinPath(EncodedConstants.GROUPS_PATH, groupId, EncodedConstants.GROUP_SETTING_PATH);
        HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.PUT, UrlBuilder.buildApiUrl(path),
                CollectionUtils.ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_GROUP_PUSH_ON, state)).items,
                GroupSettingModel.class));
    }

    /** The signed-in user with each group's settings. */
    public static GroupSettingsWithUserResponse fetch() throws Throwable {
        return HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.GET,
                UrlBuilder.buildApiUrl(EncodedConstants.PATH_SETTINGS), null, GroupSettingsWithUserResponse.class)).body;
    }

    /** Keeps the settings the server answered with. */
    public static void saveSetting(SettingModel setting) {
        if (setting != null) {
            setting.saveToPreference();
        }
    }
}
