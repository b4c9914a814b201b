/*
 * Binds the shared KakaoSdkBase client to this app by passing its four constructor arguments
 * straight to the base class and fixing the package name it reports.
 */
package com.kakao.group.api;

import android.content.Context;

import com.kakao.api.KakaoSdkBase;

public class GroupApi extends KakaoSdkBase {
    public GroupApi(Context context, String appId, String packageId, String baseUrl)
            throws Exception {
        super(context, appId, packageId, baseUrl);
    }

    /**
     * Final, so no subclass can report a different package name.
     */
    @Override public final String getKakaoPackageName() {
        return "com.kakao.group";
    }
}
