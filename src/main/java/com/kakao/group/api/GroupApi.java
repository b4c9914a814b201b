package com.kakao.group.api;

import android.content.Context;

import com.kakao.api.a_2;

public class GroupApi extends a_2 {
    public GroupApi(Context context, String appId, String packageId, String baseUrl)
            throws Exception {
        super(context, appId, packageId, baseUrl);
    }

    /**
     * Always returns the same fixed string, for every instance.
     */
    @Override protected final String a() {
        return "com.kakao.group";
    }
}
