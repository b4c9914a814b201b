/*
 * Encrypts strings with an RSA public key and returns Base64 text. It is a lazily created
 * singleton: the first getInstance call decodes the embedded Base64 key into an X.509 spec and
 * builds the PublicKey once. Each encrypt call then creates a fresh RSA/ECB/PKCS1Padding Cipher,
 * initialises it with that key, encrypts the UTF-8 bytes and Base64-encodes the result. Every
 * checked failure is logged and rethrown unchecked.
 */
package com.kakao.kinsight.sdk.android;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * CookieEncoder able to encode given cookie.
 */
class CookieEncoder {
    private static final String TAG = "CookieEncoder";
    /**
     * RSA public key used to encrypt cookies.
     */
    private static final String CHOCO_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC/svDlt650C1J2fh3/6cahv2D1aVWXO5JllQYAeNnNyWtBJjPFBzETG0zPvsJWkxs/dlXEgy1ihzwZKmMvorRhT5oSfUiYpYrf8gmCBLVJHDDPIAi3jLVYcuhY/dG2+WYEfbk9WtsL2bkiXciebBhAnq/WYvbx1F17VeyZSLinMwIDAQAB";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile CookieEncoder sInstance;
    private final PublicKey publicKey;


    /**
     * Chains key string to UTF-8 bytes, Base64 decoding, X509EncodedKeySpec and an RSA KeyFactory.
     * If any step fails, the exception escapes getInstance, sInstance stays null, and the next
     * call tries again.
     */
    private CookieEncoder() {
        try {
            final byte[] publicKeyBytes = CookieEncoder.CHOCO_PUBLIC_KEY.getBytes("UTF-8");
            final byte[] decodePublicKeyBytes = Base64Codec.decode(publicKeyBytes);
            final X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(decodePublicKeyBytes);
            final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(publicKeySpec);
        } catch (final NoSuchAlgorithmException e) {
            Log.e(TAG, "Invalid algorithm." + e.getClass().getSimpleName());
            throw new RuntimeException(e);
        } catch (final InvalidKeySpecException e) {
            Log.e(TAG, "Invalid key specification." + e.getClass().getSimpleName());
            throw new IllegalArgumentException(e);
        } catch (final UnsupportedEncodingException e) {
            Log.e(TAG, "Base64 decoding failed." + e.getClass().getSimpleName());
            throw new IllegalArgumentException(e);
        } catch (final Base64DecodeException e) {
            Log.e(TAG, "Base64 decoding failed.Base64DecoderException");
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check inside the lock
     * keeps two racing threads from both constructing one.
     */
    public static CookieEncoder getInstance() {
        if (sInstance == null) {
            synchronized (CookieEncoder.class) {
                if (sInstance == null) {
                    sInstance = new CookieEncoder();
                }
            }
        }
        return sInstance;
    }


    /**
     * A new Cipher is made on every call, so no cipher state is shared between callers of the
     * singleton.
     */
    public final String encrypt(final String plainText) {
        final Cipher encoder;
        try {
            encoder = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        } catch (final NoSuchAlgorithmException e) {
            Log.e(TAG, "Invalid Cookie encryption algorithm." + e.getClass().getSimpleName());

            throw new RuntimeException(e);
        } catch (final NoSuchPaddingException e) {
            Log.e(TAG, "Padding error." + e.getClass().getSimpleName());
            throw new IllegalArgumentException(e);
        }

        try {
            encoder.init(Cipher.ENCRYPT_MODE, publicKey);
        } catch (final InvalidKeyException e) {
            Log.e(TAG, "Invalid key." + e.getClass().getSimpleName());
            throw new IllegalArgumentException(e);
        }

        try {
            // plainText must not be null. With PKCS#1 v1.5 padding the input may be at most the
            // key's modulus length in bytes minus 11; longer input makes doFinal throw
            // IllegalBlockSizeException, which is rethrown as a RuntimeException.
            final byte[] cipherBytes = encoder.doFinal(plainText.getBytes("UTF-8"));
            return Base64Codec.encode(cipherBytes);
        } catch (final IllegalBlockSizeException e) {
            Log.e(TAG, "Invalid block size." + e.getClass().getSimpleName());
            throw new RuntimeException(e);
        } catch (final BadPaddingException e) {
            Log.e(TAG, "Bad Padding." + e.getClass().getSimpleName());
            throw new RuntimeException(e);
        } catch (final UnsupportedEncodingException e) {
            Log.e(TAG, "Unsupported encoding error." + e.getClass().getSimpleName());
            throw new IllegalArgumentException(e);
        }

    }
}
