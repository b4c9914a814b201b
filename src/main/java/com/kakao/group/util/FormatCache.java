package com.kakao.group.util;

import java.text.Format;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Formatter 생성을 싱글톤 패턴으로 만든 유틸리티 클래스
 *
 * @param <F> 캐시되는 Format 타입
 */
abstract class FormatCache<F extends Format> {

    /**
     * Creates a format instance for the given pattern, time zone and locale.
     */
    protected abstract F createFormat(String format, TimeZone timezone, Locale locale);

    /**
     * Format key consisting of a unique pattern, timezone and locale.
     */
    private static class CacheKey {
        private final Object[] values;
        private int hc;

        public CacheKey(Object... values) {
            this.values = values;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Arrays.equals compares element by element, so keys built from distinct but equal
            // pattern, zone and locale objects match.
            return (o instanceof CacheKey) && Arrays.equals(values, ((CacheKey) o).values);
        }

        @Override
        public int hashCode() {
            // Zero means the hash is not computed yet, so a key whose real hash is 0 is recomputed
            // on each call. Null elements are skipped. Element hashes 1, 2, 3 give (1*7+2)*7+3 =
            // 66.
            if (hc == 0) {
                int result = 0;
                for (Object value : values) {
                    if (value != null) {
                        result = result * 7 + value.hashCode();
                    }
                }
                hc = result;
            }
            return hc;
        }
    }

    private final ConcurrentMap<CacheKey, F> formats = new ConcurrentHashMap<FormatCache.CacheKey, F>(7);
    private final ConcurrentMap<CacheKey, String> strings = new ConcurrentHashMap<FormatCache.CacheKey, String>(7);

    public final F getFormat(String pattern, Locale locale) {
        if (pattern == null) {
            throw new NullPointerException("pattern must not be null");
        }

        // The default zone is read on each call and is part of the key, so changing it later
        // creates a separate cached format.
        TimeZone tz = TimeZone.getDefault();   // use default timezone
        if (locale == null) {
            locale = Locale.getDefault();
        }
        CacheKey key = new CacheKey(pattern, tz, locale);

        // First try to get the format from the cache.
        F format = formats.get(key);
        if (format == null) {

            // Keep whichever format was stored first if another thread raced.
            format = createFormat(pattern, tz, locale);
            // Two threads can both miss and both call createFormat. putIfAbsent hands back the
            // earlier instance and the later one is dropped.
            F f = formats.putIfAbsent(key, format);
            if (f != null) {
                format = f;
            }
        }
        return format;
    }

}
