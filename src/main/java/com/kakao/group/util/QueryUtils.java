package com.kakao.group.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reading the query of a URI.
 */
public final class QueryUtils {

    private QueryUtils() {
    }

    /**
     * The parameters of a query ("a=1&b=2") or of a whole URI ("scheme://host/path?a=1&b=2#f"),
     * URL-decoded unless told otherwise. A name without "=" has the value "".
     */
    public static class QueryParser {
        public final Map<String, String> parameters = new LinkedHashMap<String, String>();

        public QueryParser(String queryOrUri) {
            this(queryOrUri, true);
        }

        public QueryParser(String queryOrUri, boolean decode) {
            if (TextUtils.isEmpty(queryOrUri)) {
                return;
            }
            String query = queryOrUri;
            int hash = query.indexOf('#');
            if (hash >= 0) {
                query = query.substring(0, hash);
            }
            int mark = query.indexOf('?');
            if (mark >= 0) {
                query = query.substring(mark + 1);
            } else if (query.contains("://")) {
                return;
            }
            for (String pair : query.split("&")) {
                if (pair.length() == 0) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = eq >= 0 ? pair.substring(0, eq) : pair;
                String value = eq >= 0 ? pair.substring(eq + 1) : "";
                parameters.put(decode ? decode(name) : name, decode ? decode(value) : value);
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return s;
            }
        }

        public boolean has(String name) {
            return parameters.containsKey(name);
        }

        public String get(String name) {
            return parameters.get(name);
        }

    }

    /**
     * The parameters of a URI string.
     */
    public static class UriQueryHolder {
        public final QueryParser parser;

        public UriQueryHolder(String uri) {
            parser = new QueryParser(uri);
        }
    }
}
