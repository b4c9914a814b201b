package com.kakao.group.util;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.kakao.group.R;
import com.kakao.group.application.BaseApplication;
import com.kakao.group.application.CacheManager;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Image URLs: their placeholder colour, whether they are GIFs, and downloading them into the
 * app's picture folder.
 */
public final class ColorUtils {
    /** Types that are always re-encoded before upload, whatever their size. */
    public static final Set<String> FORCE_RESIZE_TYPES = new HashSet<String>(Arrays.asList("image/bmp", "image/x-ms-bmp", "image/webp"));

    private ColorUtils() {
    }

    /**
     * The colour a URL names: "#RRGGBB" itself, or its "color" query parameter ("RRGGBB" or
     * "#RRGGBB"); the fallback otherwise.
     */
    public static int toColor(String url, int fallback) {
        if (TextUtils.isEmpty(url)) {
            return fallback;
        }
        String value = url.startsWith("#") ? url : new QueryUtils.QueryParser(url).get("color");
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        try {
            return Color.parseColor(value.startsWith("#") ? value : "#" + value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    public static String getExtension(String url, String fallback) {
        String ext = FileExtensionUtils.getExtension(url);
        return TextUtils.isEmpty(ext) ? fallback : ext;
    }

    public static boolean isGifUrl(String url) {
        return "gif".equals(FileExtensionUtils.getExtension(url));
    }

    /** The app's folder under the shared pictures folder. */
    public static File getImageDir() {
        Context context = BaseApplication.getInstance();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));
        dir.mkdirs();
        return dir;
    }

    /** The app's folder under the shared downloads folder. */
    public static File getMediaDirectory() {
        Context context = BaseApplication.getInstance();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), context.getString(R.string.app_name));
        dir.mkdirs();
        return dir;
    }

    /** Lets the gallery see new files. */
    public static void notifyMediaAdded(Context context, String... paths) {
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    /**
     * Downloads the image: into the app's picture folder (and the gallery) to keep, or into a
     * temporary file to share. Taken from the image cache when it is there.
     */
    public static File downloadImage(Context context, String url, boolean forSharing) throws IOException {
        File dest = forSharing ? CacheManager.getInstance().createTempFile(null) : ImageUtils.createImageFile(url);
        File cached = ImageLoader.getCachedFile(url);
        if (cached != null && cached.exists() && cached.length() > 0) {
            FileUtils.copyFile(cached, dest);
        } else {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = null;
            try {
                in = connection.getInputStream();
                FileUtils.copyInputStreamToFile(in, dest);
            } finally {
                IOUtils.closeQuietly(in);
                connection.disconnect();
            }
        }
        if (!forSharing) {
            notifyMediaAdded(context, dest.getPath());
        }
        return dest;
    }
}
