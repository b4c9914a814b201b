package com.kakao.group.util;

/**
 * URI helpers.
 */
public final class UriUtils {

    private UriUtils() {
    }

    /**
     * Older name of {@link QueryUtils.QueryParser}.
     */
    public static class QueryParser extends QueryUtils.QueryParser {

        public QueryParser(String queryOrUri) {
            super(queryOrUri);
        }
    }
}
