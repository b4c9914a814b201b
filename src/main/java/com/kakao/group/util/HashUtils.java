/*
 * Hashes a string with the named MessageDigest algorithm and returns the digest bytes passed
 * through FileSizeFormatter.encode; a null input returns null.
 */
package com.kakao.group.util;

import com.kakao.group.util.log.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
	private HashUtils() {
	}

	public static String digest(String plainText, String algorithm) {
		if (plainText == null) {
			return null;
		}

		try {
			// getBytes uses the platform default charset, so the hash depends on that charset.
			byte[] bytesOfMessage = plainText.getBytes();
			MessageDigest digester = MessageDigest.getInstance(algorithm);
			digester.reset();
			digester.update(bytesOfMessage);
			byte[] digest = digester.digest();
			return FileSizeFormatter.encode(digest);
		} catch (NoSuchAlgorithmException e) {
			Logger.error(e);
			// An unknown algorithm name is logged and rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

}
