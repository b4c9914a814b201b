package com.kakao.group.util;

import android.util.Base64;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.util.log.Logger;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) over text: encrypt gives Base64, decrypt takes it back. The key is the first
 * 16 bytes of the given seed, padded with zeros.
 */
public class StringCipher {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** The key that the chat app's deep link shares for the talk user id. */
    public static final byte[] DEFAULT_KEY = EncodedConstants.DEFAULT_CIPHER_KEY.getBytes(UTF8);
    private final SecretKeySpec key;
    private final IvParameterSpec iv = new IvParameterSpec(new byte[16]);

    public StringCipher(byte[] seed) {
        key = new SecretKeySpec(Arrays.copyOf(seed, 16), "AES");
    }

    /** Null stays null. */
    public String encrypt(String plain) {
        if (plain == null) return null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    /** Null stays null; text that does not decrypt gives null. */
    public String decrypt(String encrypted) {
        if (encrypted == null) return null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), UTF8);
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }
}
