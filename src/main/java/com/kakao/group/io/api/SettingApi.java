package com.kakao.group.io.api;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.model.SettingModel;
import com.kakao.group.model.UserModel;

import java.util.ArrayList;

/**
 * The account settings: the push settings with each group's push state, and the settings kept
 * on the user (users/me).
 */
public final class SettingApi {

    private SettingApi() {
    }

    /** The push settings with the groups' push states; save stores the account-level values too. */
    public static SettingModel getSettings(boolean save) throws Throwable {
        String path = UrlBuilder.joinPath(EncodedConstants.SETTINGS_BASE_PATH, EncodedConstants.SETTINGS_PATH);
        SettingModel setting = HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.GET,
                UrlBuilder.buildApiUrl(path), null, SettingModel.class)).body;
        if (save && setting != null) {
            setting.saveToPreference();
        }
        return setting;
    }

    /**
     * Sends the values that are not null (push, sound, vibrate, preview, recommend-group) and
     * returns the user as the server now has it.
     */
    public static UserModel update(Boolean pushOn, Boolean soundOn, Boolean vibrateOn, Boolean previewOn,
                                   Boolean recommendGroupEnable) throws Throwable {
        ArrayList<HttpRequests.RequestParam> params = new ArrayList<HttpRequests.RequestParam>();
        add(params, EncodedConstants.PARAM_PUSH_ON, pushOn);
        add(params, EncodedConstants.PARAM_SOUND_ON, soundOn);
        add(params, EncodedConstants.PARAM_VIBRATE_ON, vibrateOn);
        add(params, EncodedConstants.PARAM_PREVIEW_ON, previewOn);
        add(params, EncodedConstants.RECOMMEND_GROUP_ENABLE, recommendGroupEnable);
        return UserApi.requestUser(HttpRequest2.HttpMethod.PUT, params);
    }

    private static void add(ArrayList<HttpRequests.RequestParam> params, String key, Boolean value) {
        if (value != null) {
            params.add(new HttpRequests.RequestParam(key, value ? "TRUE" : "FALSE"));
        }
    }
}
