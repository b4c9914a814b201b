package com.kakao.group.config;

/**
 * Gives back the text of a hidden constant. The constants are stored as they are, so the text is returned
 * unchanged.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String s) {
        return s;
    }
}
