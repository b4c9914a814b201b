package com.kakao.group.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.kakao.group.util.log.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File names, extensions, MIME types and file copies.
 */
public final class FileExtensionUtils {

    private FileExtensionUtils() {
    }

    /** The extension of a file name, path or URL (query and fragment ignored), lower case, or "". */
    public static String getExtension(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int cut = name.length();
        int q = name.indexOf('?');
        if (q >= 0) cut = q;
        int h = name.indexOf('#');
        if (h >= 0 && h < cut) cut = h;
        return FilenameUtils.getExtension(name.substring(0, cut)).toLowerCase(Locale.US);
    }

    public static String getBaseName(String name) {
        return FilenameUtils.getBaseName(name);
    }

    /** From the extension; null when it is unknown. */
    public static String getMimeType(String path) {
        String ext = getExtension(path);
        return TextUtils.isEmpty(ext) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    public static void copyFile(File src, File dest) throws IOException {
        FileUtils.copyFile(src, dest);
    }

    /** False when the copy failed. */
    public static boolean copy(File src, File dest) {
        try {
            copyFile(src, dest);
            return true;
        } catch (IOException e) {
            Logger.warn(e);
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && FileUtils.deleteQuietly(new File(path));
    }

    /** Writes the bitmap as JPEG; null when it could not be written. */
    public static File saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? file : null;
        } catch (IOException e) {
            Logger.warn(e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
