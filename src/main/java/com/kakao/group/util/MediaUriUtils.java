/*
 * Static helpers over android.net.Uri: reduce a URI string to scheme and host, read a boolean
 * query parameter with a fallback, and build MediaStore content URIs for images and videos from a
 * row id.
 */
package com.kakao.group.util;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

@SuppressWarnings("ALL")
public class MediaUriUtils {
	private final static int LIMIT;

    private MediaUriUtils() {
    }

    public static String getSchemeAndHost(String fullUri) {
        Uri uri = Uri.parse(fullUri);
        // A string with no scheme, such as a bare relative path, is returned unchanged.
        if (uri.getScheme() == null) {
            return fullUri;
        }

        return uri.getScheme() + "://" + uri.getHost();
    }

    public static boolean getBooleanParam(Uri uri, String key, boolean defaultValue) {
        // getQueryParameter throws UnsupportedOperationException on opaque URIs, and then the
        // default is kept; any non-empty value other than "true" in any case yields false.
        try {
            String param = uri.getQueryParameter(key);
            if (!TextUtils.isEmpty(param)) {
                defaultValue = Boolean.parseBoolean(param);
            }
        } catch (UnsupportedOperationException e) {
            // do nothing
        }

        return defaultValue;
    }

    public static Uri getImageUri(long id) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    public static Uri getVideoUri(long id) {
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
    }

    static {
        LIMIT = 22;
    }
}
