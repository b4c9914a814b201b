/*
 * Helpers that turn values into one-way digests before storage, and that decide from stored values
 * whether the auth state needs a refresh. encrypt hashes a string behind a constant prefix. encode
 * first interleaves the input with the characters of the account type's string form, then hashes
 * the result. isAuthRefreshRequired reads AccountManager and PreferenceManager state at call time
 * and compares a stored value against encode of the current account type.
 */
package com.kakao.group.io.preference;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.util.HashUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 보안에 대해 처리를 담당하는 유틸리티 class
 */
public class PreferenceSecurity {

    private PreferenceSecurity() {
    }

    /**
     * When StringUtils.isEmpty(s) holds, s comes back as is; otherwise only the digest is returned, never s.
     */
    public static String encrypt(final String s) {
        if (!StringUtils.isEmpty(s)) {
            return HashUtils.digest(EncodedConstants.encodedString222 + s, EncodedConstants.encodedString223);
        }
        return s;
    }

    /**
     * Worked example: account type 12 gives value "12", and input "abc" yields "a2b1c1". j starts
     * at 1 and each input character is followed by value.charAt(j) as j drops; once j is below
     * zero, value.charAt(0) is used.
     */
    public static String encode(final String s) {
        String ret = s;
        if (!StringUtils.isEmpty(ret)) {
            String value = String.valueOf(AccountManager.getInstance().getAccountType());
            StringBuilder encodedValue = new StringBuilder();

            // the index into value also advances once per character of the input
            for (int j = value.length() - 1; j >= 0; --j) {
                // When the input is shorter than value, the outer loop runs again with the
                // leftover index: input "a" with value "123" gives "a3a1".
                for (int i = 0; i < ret.length(); ++i) {
                    if (j < 0) {
                        encodedValue.append(ret.charAt(i)).append((value.charAt(0)));
                    } else {
                        encodedValue.append(ret.charAt(i)).append((value.charAt(j)));
                    }
                    --j;
                }
            }

            // The interleaved text is wrapped in a fixed literal prefix and suffix and hashed with
            // the algorithm constant plus "-256". Non-empty input thus returns only a digest,
            // while null or empty input comes back unchanged.
            ret = HashUtils.digest("sklekl3i2i3kliksf9828" + encodedValue.toString() + "378298", EncodedConstants.encodedString223 + "-256");
        }
        return ret;
    }

    /**
     * Runs encode on the account type's string form; isAuthRefreshRequired compares the stored
     * value against this result.
     */
    private static String encodedUserId() {
        return encode(String.valueOf(AccountManager.getInstance().getAccountType()));
    }

    public static boolean hasAuthToken() {
        return StringUtils.isNotEmpty(AccountManager.getInstance().getStoredAuthToken());
    }

    public static void saveSecureValue(final String s) {
        PreferenceSecurity.isAuthRefreshRequired();
        // Stores only encode(s) under its own key; an empty or null s is written unchanged.
        AccountManager.getInstance().setString(EncodedConstants.encodedString225, encode(s));
        PreferenceSecurity.isAuthRefreshRequired();
    }

    public static void saveAuthToken(final boolean b) {
        final PreferenceManager preferenceManager = PreferenceManager.getInstance();
        String storedUserId = null;
        // With b false, the encoded account type goes to PreferenceManager.setValue; with b true,
        // null goes instead.
        if (!b) {
            storedUserId = encodedUserId();
        }
        preferenceManager.setValue(storedUserId);
        // encrypt(null) returns null because StringUtils.isEmpty(null) is true, so null is written
        // under this key.
        AccountManager.getInstance().setString(EncodedConstants.encodedString224, encrypt(null));
    }

    /**
     * Order matters: a present auth token wins, then a logged-out state. Otherwise the stored
     * value must pass StringUtils.isNotEmpty and equal encodedUserId(), or a refresh is needed.
     */
    public static boolean isAuthRefreshRequired() {
        boolean needRefresh;
        if (hasAuthToken()) {
            needRefresh = true;
        } else {
            if (!AccountManager.getInstance().isLoggedIn()) {
                needRefresh = false;
            } else {
                String storedUserId = PreferenceManager.getInstance().getString(EncodedConstants.encodedString226, (String) null);

                // A logged-in user with neither a stored value nor a stored refresh token needs no
                // refresh. A missing stored value with a refresh token present does need one.
                if (StringUtils.isEmpty(storedUserId) && StringUtils.isEmpty(AccountManager.getInstance().getStoredRefreshToken())) {
                    needRefresh = false;
                } else if (!StringUtils.isNotEmpty(storedUserId) || !storedUserId.equals(encodedUserId())) {
                    needRefresh = true;
                } else {
                    needRefresh = false;
                }
            }
        }
        return needRefresh;
    }
}
