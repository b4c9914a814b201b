/*
 * Names the two AES transformations available to the secure socket, each with a numeric id, and
 * builds an initialized Cipher for either.
 */
package com.kakao.loco.net.crypto;

import com.kakao.group.util.log.Logger;

import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

public enum CipherType {
    AES_CBC128(1, "AES/CBC/PKCS7Padding"),
    AES_CFB128(2, "AES/CFB/NoPadding");

    final int id;
    private final String transformation;

    private CipherType(int id, String transformation) {
        this.id = id;
        this.transformation = transformation;
    }

    /**
     * Inits the cipher in the given mode with key and IV. Any GeneralSecurityException is logged
     * and yields null, so callers receive a null cipher instead of an exception.
     */
    final Cipher createCipher(int mode, Key key, byte[] iv) {
        Cipher cipher;

        try {
            cipher = Cipher.getInstance(transformation);
            cipher.init(mode, key, new IvParameterSpec(iv));
        } catch (GeneralSecurityException e) {
            Logger.error(e);
            cipher = null;
        }
        return cipher;
    }
}
