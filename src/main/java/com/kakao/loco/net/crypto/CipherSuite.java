/*
 * Supplies the ciphers, cipher type, IV and handshake bytes that SecureSocket uses for one
 * connection.
 */
package com.kakao.loco.net.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

public interface CipherSuite {
    public abstract Cipher getEncryptCipher();

    public abstract Cipher getDecryptCipher();

    abstract CipherType getCipherType();

    abstract byte[] getIv();

    /**
     * Sent in the clear when SecureSocket connects; a failure aborts connect.
     */
    abstract byte[] getHandshakeBytes() throws GeneralSecurityException;

}
