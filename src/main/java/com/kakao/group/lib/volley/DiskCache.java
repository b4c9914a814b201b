package com.kakao.group.lib.volley;

import java.io.File;
import java.util.Collections;
import java.util.Map;

/**
 * A cache of responses by key, kept on disk.
 */
public interface DiskCache {

    void clear();

    /** Null when nothing is cached under the key. */
    Entry getEntry(String key);

    void putEntry(String key, Entry entry);

    /** The file that holds the entry of the key. */
    File fileFor(String key);

    /** A cached response: its data and the times it stays fresh (ttl) or usable (softTtl). */
    class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        public long ttl;
        public long softTtl;
        public Map<String, String> responseHeaders = Collections.emptyMap();

        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }

        public boolean refreshNeeded() {
            return softTtl < System.currentTimeMillis();
        }
    }
}
