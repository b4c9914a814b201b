package com.kakao.digital_item.util;

/**
 * The store's request session, handed along with each request.
 */
public final class Session {

    public static final class InstanceHolder {
        private static final Session instance = new Session();

        public static Session getInstance() {
            return instance;
        }
    }

    private Session() {
    }
}
