/*
 * Checked exception for Base64 decoding failures, which CookieEncoder catches.
 */
package com.kakao.kinsight.sdk.android;

class Base64DecodeException extends Exception {
    public Base64DecodeException() {
        super();
    }

    public Base64DecodeException(String detailMessage) {
        super(detailMessage);
    }
}
