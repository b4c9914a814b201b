/*
 * Package-private holder for a handshake's revision, cipher type and IV; each Revision carries the
 * integer in its code field.
 */
package com.kakao.loco.net.crypto;

public class HandshakeParams {

    public static enum Revision {
        REV_1(1),
        REV_2(2);

        final int code;

        private Revision(int code) {
            this.code = code;
        }
    }

    final Revision rev;
    final CipherType cipherType;
    final byte[] iv;

    HandshakeParams(Revision rev, CipherType cipherType, byte[] iv) {
        this.rev = rev;
        this.cipherType = cipherType;
        this.iv = iv;
    }
}
