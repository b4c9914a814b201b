package com.kakao.kinsight.sdk.android;

import android.util.Base64;

/**
 * Base64 (no line breaks) for CookieEncoder's key and output.
 */
final class Base64Codec {

    private Base64Codec() {
    }

    static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    static byte[] decode(byte[] data) throws Base64DecodeException {
        try {
            return Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecodeException(e.getMessage());
        }
    }
}
