/*
 * Singleton enum supplying one shared Payload instance with no content.
 */
package com.kakao.loco.session;

public enum NullPayload implements Payload {
    INSTANCE;

    public static Payload getInstance() {
        return INSTANCE;
    }
}
