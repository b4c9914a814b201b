/*
 * Holds one shared ServerConfig.Condition whose check() returns GlobalApplication.isForeground(),
 * and getInstance() returns that same object each time.
 */
package com.kakao.group.application;

import com.kakao.itemstore.ServerConfig;

final class ForegroundCheckerHolder {

    private ForegroundCheckerHolder() {
    }

    private static final ServerConfig.Condition INSTANCE = new ServerConfig.Condition() {
        @Override
        public final boolean check() {
            return GlobalApplication.isForeground();
        }
    };

    public static ServerConfig.Condition getInstance() {
        return INSTANCE;
    }
}
