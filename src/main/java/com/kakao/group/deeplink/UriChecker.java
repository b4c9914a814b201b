/*
 * Shared scheme check used by most handlers: a URI passes only if it is non-null and IntentUtils
 * allows its scheme.
 */
package com.kakao.group.deeplink;

import android.net.Uri;

import com.kakao.group.util.IntentUtils;

public class UriChecker {
    private UriChecker() {
    }

    public static boolean isValidScheme(Uri uri) {
        return uri != null && IntentUtils.isAllowedScheme(uri.getScheme());
    }
}
