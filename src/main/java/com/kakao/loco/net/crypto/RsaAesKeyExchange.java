/*
 * Sets up an AES-CFB128 session whose key material is sent wrapped with RSA. The key and IV held
 * by SecureCipherBase are concatenated and encrypted with OAEP under the fixed public key below.
 * getHandshakeBytes puts that ciphertext behind a little-endian header of its length, the revision
 * code and the cipher id.
 */
package com.kakao.loco.net.crypto;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import com.kakao.group.util.LogHelper;

public class RsaAesKeyExchange extends SecureCipherBase {
	private static final BigInteger modulus = new BigInteger(
		"E1F8D0A5A5EA7613704F40C541789B69CA8494BDA889D69DE6C9B7508A7D8648DC3EBB3907B9D01D12DBF4E5864D1E6C63FC83C8E91AA2FA350CDF72D3E1610C32F646954623967BF9158F93ED0AB5EB07C1844DC465572659F059075F96C05A3855A22C8B3E35A8ED40C7965F281022C5305AF6B69E482CAAD6031B85F0E0997B4761BF0961225C8B70EEB37B8E4F90C3823FA1EA2726007C58A68E1905BE8F88C0DABEF711028836582A4D4B065CA9282431B4D4EEC6B0B6B6EC0849BF3EF34278BBD4344DB2DC8148060D70F655C17DBE474BCDB0218367550C61024F4E0BE8BD7AC34E4D3BD5416E39AE100672D7CEBA508AA934C2A963398239EBE9557F",
		16);
	private static final BigInteger publicExponent = new BigInteger("03");

	@Override public final CipherType getCipherType() {
		return CipherType.AES_CFB128;
	}

	@Override protected final byte[] createIv() {
		return generateKey().getEncoded();
	}

	/**
	 * Logs and returns null on any GeneralSecurityException; each getIv call creates a new cipher.
	 */
	private static Cipher createRsaCipher() {
		Cipher cipher = null;
		String transformation = "RSA/None/OAEPPadding";

		RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, publicExponent);
		try {
			cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(keySpec));
		} catch (GeneralSecurityException e) {
			LogHelper.Logger.logThrowable(e);
			cipher = null;
		}

		return cipher;
	}

	/**
	 * Returns the RSA ciphertext of the key followed by the IV, not the IV itself, or an empty
	 * array when encryption fails.
	 */
	@Override public final byte[] getIv() {
		byte[] iv;
		try {
			Cipher cipher = createRsaCipher();
			byte[] key = this.key.getEncoded();
			byte[] origiIv = this.iv;
			ByteBuffer dataBuffer = ByteBuffer.allocate(key.length + origiIv.length);

			dataBuffer.put(key);
			dataBuffer.put(origiIv);
			dataBuffer.flip();

			// array() returns the whole backing buffer, which is exactly key plus IV long, so flip
			// does not change what is encrypted.
			iv = cipher.doFinal(dataBuffer.array());
		} catch (GeneralSecurityException e) {
			LogHelper.Logger.logThrowable(e);
			iv = new byte[0];
		} // security exception
		return iv;
	}

	@Override public final byte[] getHandshakeBytes() throws GeneralSecurityException {
		HandshakeParams handshakeParams =
			new HandshakeParams(HandshakeParams.Revision.REV_2, getCipherType(), getIv());

		// Twelve bytes hold the three 4-byte ints, so an n-byte ciphertext gives 12 + n bytes:
		// length, revision, cipher id, then the ciphertext.
		ByteBuffer ivBuffer = ByteBuffer.allocate(12 + handshakeParams.iv.length);
		ivBuffer.order(ByteOrder.LITTLE_ENDIAN);

		ivBuffer.putInt(handshakeParams.iv.length);
		ivBuffer.putInt(handshakeParams.rev.code);
		ivBuffer.putInt(handshakeParams.cipherType.id);
		ivBuffer.put(handshakeParams.iv);
		ivBuffer.flip();

		return ivBuffer.array();
	}
}
