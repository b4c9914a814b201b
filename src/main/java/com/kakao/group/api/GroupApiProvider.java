/*
 * Lazily builds one process-wide GroupApi from AppConfig values and returns that same instance on
 * every later call.
 */
package com.kakao.group.api;

import android.content.Context;

import com.kakao.api.KakaoEndpoints;
import com.kakao.api.KakaoSdkBase;
import com.kakao.group.build.AppConfig;

/**
 * KakaoAPI를 가져오기 위한 Provider
 */
public class GroupApiProvider {
    private static KakaoSdkBase client;

    public static KakaoSdkBase getClient(Context context) {
        if (client != null) {
            return client;
        }
        // If construction throws, the exception is only printed and client stays null, so this
        // call returns null and the next call tries again.
        try {
            client = new GroupApi(context, AppConfig.flavor, AppConfig.baseUrl, AppConfig.apiUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only on calls that attempted construction; once client is set, the early return
        // skips this.
        KakaoSdkBase.setLogLevel(KakaoEndpoints.LogLevel.Debug);
        return client;
    }
}
