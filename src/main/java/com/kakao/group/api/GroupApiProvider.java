package com.kakao.group.api;

import android.content.Context;

import com.kakao.api.a_2;
import com.kakao.api.c_2;
import com.kakao.group.build.AppConfig;

/**
 * KakaoAPI를 가져오기 위한 Provider
 */
public class GroupApiProvider {
    private static a_2 client;

    /**
     * Creates the client once and caches it. If the constructor throws, the trace is printed, null
     * is returned, and the next call tries again.
     */
    public static a_2 getClient(Context context) {
        if (client != null) {
            return client;
        }
        try {
            client = new GroupApi(context, AppConfig.flavor, AppConfig.baseUrl, AppConfig.apiUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        a_2.a(c_2.b_2.Debug);
        return client;
    }
}
