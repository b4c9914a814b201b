package com.kakao.group.io.api;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.dto.UserBirthdayResponse;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.model.UserModel;

import java.util.ArrayList;

/**
 * The signed-in user: the profile (users/me) and the birthday agreement.
 */
public final class UserApi {

    private UserApi() {
    }

    /** The signed-in user's profile; it is also stored in the account preferences. */
    public static UserModel getUser() throws Throwable {
        return requestUser(HttpRequest2.HttpMethod.GET, null);
    }

    /** Sends the parts to users/me; the user as the server now has it is stored and returned. */
    static UserModel requestUser(HttpRequest2.HttpMethod method, ArrayList<HttpRequests.RequestParam> params) throws Throwable {
        UserModel user = HttpRequests.execute(HttpRequest2.createWithParts(method,
                UrlBuilder.buildApiUrl(UrlBuilder.joinPath(EncodedConstants.USERS, EncodedConstants.ME)), params, UserModel.class)).body;
        if (user != null) {
            user.saveToPreference();
        }
        return user;
    }

    /**
     * The parts of a request about the signed-in user: none, since the server knows the user by
     * the access token that every request carries. A new list each time, so callers may add to it.
     */
    public static ArrayList<HttpRequests.RequestParam> getUserParams() {
        return new ArrayList<HttpRequests.RequestParam>();
    }

    private static String birthdayUrl() {
        return UrlBuilder.buildApiUrl(UrlBuilder.joinPath(EncodedConstants.encodedString64, EncodedConstants.encodedString205));
    }

    /** The birthday the server holds for the signed-in user (null when it has none); it is also stored in the account preferences. */
    public static String fetchBirthday() throws Throwable {
        UserBirthdayResponse response = HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.GET, birthdayUrl(), null, UserBirthdayResponse.class)).body;
        if (response == null) {
            return null;
        }
        AccountManager.getInstance().setBirthday(response.birthday);
        return response.birthday;
    }

    public static UserBirthdayResponse agreeBirthday() throws Throwable {
        return HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.POST, birthdayUrl(), null, UserBirthdayResponse.class)).body;
    }
}
