package com.kakao.group.application;

import android.content.Context;

/**
 * The application context for code that has no context of its own.
 */
public final class AppContextProvider {

    private AppContextProvider() {
    }

    public static Context getContext() {
        return BaseApplication.getInstance();
    }
}
