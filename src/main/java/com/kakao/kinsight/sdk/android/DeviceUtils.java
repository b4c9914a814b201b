/*
 * Static helpers that read device, locale and app package details, plus a SHA-256 hex hash.
 * Manufacturer, model and country are lowercased, but language is returned as is. A PackageManager
 * lookup of the app's own package that fails is rethrown as a RuntimeException.
 */
package com.kakao.kinsight.sdk.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Helper class to handle device specific information.
 */
final class DeviceUtils {
    private static final Class<?>[] STRING_PARAM_TYPES = new Class[]{String.class};


    /**
     * Throws so that even reflective construction fails.
     */
    private DeviceUtils() {
        throw new UnsupportedOperationException("This class can't be instantiated");
    }

    /**
     * Falls back to CUPCAKE if reading SDK_INT throws.
     */
    static int sdkVersion() {
        int sdkVersion;
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            sdkVersion = Build.VERSION_CODES.CUPCAKE;
        }
        return sdkVersion;
    }

    public static String manufacturer() {
        return android.os.Build.MANUFACTURER.toLowerCase();
    }

    public static String appVersion(Context ctx) {
        final PackageManager manger = ctx.getPackageManager();
        try {
            final PackageInfo packageInfo = manger.getPackageInfo(ctx.getPackageName(), 0);
            final String clientVersion = packageInfo.versionName;
            // versionName can be null when the manifest sets none, so "unknown" is returned
            // instead.
            return (clientVersion == null) ? "unknown" : clientVersion;
        } catch (final PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static String getKinsightAppKey(Context ctx) {
        try {
            final android.os.Bundle metaData = ctx.getPackageManager()
                .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA)
                .metaData;
            // metaData is null when the app declares no meta-data, and an absent key also gives
            // null. A present value is cast to String.
            return metaData == null ? null : (String) metaData.get("KINSIGHT_APP_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static String model() {
        return android.os.Build.MODEL.toLowerCase();
    }

    public static String country() {
        return Locale.getDefault().getCountry().toLowerCase();
    }

    public static String language() {
        return Locale.getDefault().getLanguage();
    }

    public static String osVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Rejects null, then hashes the UTF-8 bytes. Each byte is masked to 0..255 and 256 is added,
     * giving exactly three hex digits; substring(1) keeps the last two, which zero-pads. For
     * example, 0x0A gives 266, then "10a", then "0a", and -1 gives 511, then "1ff", then "ff". The
     * result is always 64 hex characters.
     */
    static String sha256(String str) {
        if(str == null) {
            throw new IllegalArgumentException("string cannot be null");
        } else {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                byte[] digest = messageDigest.digest(str.getBytes("UTF-8"));
                StringBuffer hexDigest = new StringBuffer();

                for(int i = 0; i < digest.length; ++i) {
                    hexDigest.append(Integer.toString((digest[i] & 255) + 256, 16).substring(1));
                }

                return hexDigest.toString();
            } catch (NoSuchAlgorithmException e) {
                // Both checked exceptions are wrapped unchecked; SHA-256 and UTF-8 are required on
                // every Java platform.
                throw new RuntimeException(e);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
