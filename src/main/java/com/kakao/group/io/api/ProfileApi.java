package com.kakao.group.io.api;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.ProgressListener;
import com.kakao.group.model.UserModel;

import java.util.ArrayList;

/**
 * The signed-in user's default profile (name, birthday, picture) on users/me.
 */
public final class ProfileApi {

    private ProfileApi() {
    }

    /**
     * Sends the values that are not null. A new picture is uploaded first and its key is sent;
     * the user as the server now has it is stored and returned.
     */
    public static UserModel updateProfile(String name, String birth, String profileImagePath, String originalImagePath,
                                          ProgressListener progressListener) throws Throwable {
        ArrayList<HttpRequests.RequestParam> params = new ArrayList<HttpRequests.RequestParam>();
        if (name != null) {
            params.add(new HttpRequests.RequestParam(EncodedConstants.KEY_NAME, name));
        }
        if (birth != null) {
            params.add(new HttpRequests.RequestParam(EncodedConstants.KEY_BIRTHDAY, birth));
        }
        if (profileImagePath != null) {
            String uploadedKey = MediaApi.uploadImage(profileImagePath, originalImagePath, "image/*", progressListener);
            params.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_PROFILE_IMAGE, uploadedKey));
        }
        return UserApi.requestUser(HttpRequest2.HttpMethod.PUT, params);
    }
}
