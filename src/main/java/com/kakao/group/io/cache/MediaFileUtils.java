/*
 * Helpers for gallery media. A comparator orders items by modification date. resolveFile turns a
 * media URI into a local File, either by copying the content through the content resolver or by
 * downloading it over HTTP. Failures in resolveFile are logged and reported as null instead of
 * being thrown.
 */
package com.kakao.group.io.cache;

import android.net.Uri;

import com.kakao.group.application.CacheManager;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.model.GalleryItem;
import com.kakao.group.util.log.Logger;
import org.apache.commons.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

public class MediaFileUtils {

    protected MediaFileUtils() {}

    /**
     * Sorts in ascending order by getDateModified, breaking ties by ascending getContentId; items
     * equal on both compare as 0. Example: dates 10 and 20 give -1, and equal dates of 10 with ids
     * 3 and 7 also give -1.
     */
    protected static final Comparator<GalleryItem> mediaComparator = new Comparator<GalleryItem>() {
                @Override
                public int compare(GalleryItem lhs, GalleryItem rhs) {
                    if (lhs.getDateModified() == rhs.getDateModified()) { // same modification date: order by content id
                        if (lhs.getContentId() == rhs.getContentId()) {
                            return 0;
                        } else {
                            if (lhs.getContentId() < rhs.getContentId()) {
                                return -1;
                            } else {
                                return 1;
                            }
                        }
                    } else { // order by modification date
                        if (lhs.getDateModified() < rhs.getDateModified()) {
                            return -1;
                        } else {
                            return 1;
                        }
                    }
                }
            };

    protected static File resolveFile(final Uri uri) {

        // Any scheme starting with "http", including https, is downloaded, and every other scheme
        // is copied. The URI must carry a scheme, since getScheme() is called before either
        // branch.
        if (!uri.getScheme().startsWith("http")) {

            File outputFile = null;

            InputStream input = null;
            OutputStream output = null;
            try {
                input = new BufferedInputStream(GlobalApplication.getInstance().getContentResolver().openInputStream(uri));
                // The copy goes to a temp file from CacheManager. If anything fails after that
                // file is created, the method still returns null rather than a partly written
                // file.
                outputFile = CacheManager.getInstance().createDeletableTempFile(null);
                output = new FileOutputStream(outputFile);
                IOUtils.copy(input, output);
            } catch (Throwable t) {
                Logger.error(t);
                outputFile = null;
            } finally {
                // Both streams are closed whether the copy succeeded or failed. closeQuietly
                // accepts null, which covers a failure before a stream was opened.
                IOUtils.closeQuietly(input);
                IOUtils.closeQuietly(output);
            }
            return outputFile;
        } else {
            try {
                return HttpRequests.downloadFile(uri.toString());
            } catch (Throwable t) {
                Logger.error(t);
            }
            return null;
        }
    }

}
