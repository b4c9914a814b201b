/*
 * Base for cipher suites that make a fresh 128-bit AES key per instance, then build encrypt and
 * decrypt ciphers from it with the subclass's IV and cipher type.
 */
package com.kakao.loco.net.crypto;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public abstract class SecureCipherBase implements CipherSuite {
    final Key key;
    final byte[] iv;

    private final Cipher encryptCipher;
    private final Cipher decryptCipher;

    protected static Key generateKey() {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(128);
            return keyGen.generateKey();
        } catch (Exception e) {
            throw new RuntimeException("Can not generate private KEY", e.getCause());
        }
    }

    /**
     * createIv and getCipherType run here, before subclass fields are initialized, so overrides
     * must not depend on them; either cipher is null if createCipher failed.
     */
    protected SecureCipherBase() {
        key = generateKey();
        iv = createIv();

        encryptCipher = getCipherType().createCipher(Cipher.ENCRYPT_MODE, key, iv);
        decryptCipher = getCipherType().createCipher(Cipher.DECRYPT_MODE, key, iv);
    }

    @Override
    public final Cipher getEncryptCipher() {
        return encryptCipher;
    }

    @Override
    public final Cipher getDecryptCipher() {
        return decryptCipher;
    }

    protected abstract byte[] createIv();
}
