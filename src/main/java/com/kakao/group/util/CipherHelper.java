package com.kakao.group.util;

/**
 * The cipher of the tokens stored by older versions; the same cipher as {@link StringCipher}.
 */
public class CipherHelper extends StringCipher {

    public CipherHelper(byte[] key) {
        super(key);
    }
}
