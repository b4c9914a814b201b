/*
 * A DiskCache that keeps nothing: every lookup and file request returns null, and writes and
 * clears do nothing.
 */
package com.kakao.group.cache;

import com.kakao.group.lib.volley.DiskCache;

import java.io.File;

public class NullDiskCache implements DiskCache {

    @Override
    public final void clear() {}

    @Override
    public final Entry getEntry(String key) {
        return null;
    }

    @Override
    public final void putEntry(String key, Entry entry) {

    }

    @Override
    public final File fileFor(String path) {
        return null;
    }
}
