/*
 * Accepts only regular files whose byte length equals the stored long and whose name exactly
 * matches the stored name; create is the only way to build one.
 */
package com.kakao.group.ui.activity;

import java.io.File;
import java.io.FileFilter;

final class ActivityDetailFileFilter implements FileFilter {

    private final long timestamp;
    private final String fileName;

    private ActivityDetailFileFilter(long timestamp, String fileName) {
        this.timestamp = timestamp;
        this.fileName = fileName;
    }

    public static FileFilter create(long timestamp, String fileName) {
        return new ActivityDetailFileFilter(timestamp, fileName);
    }

    @Override
    public final boolean accept(File file) {

        // The name comparison is case-sensitive, so "a.jpg" does not match "A.jpg".
        return file.isFile() && file.length() == this.timestamp && file.getName().equals(this.fileName);
    }
}
