package com.kakao.digital_item.util;

import java.util.Map;

/**
 * Reads the charset of a response from its Content-Type header.
 */
public final class HttpHeaderUtil {

    private HttpHeaderUtil() {
    }

    /**
     * The charset parameter of Content-Type, or ISO-8859-1 (the HTTP default) when there is none.
     */
    public static String getCharset(Map<String, String> headers) {
        String contentType = null;
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if ("Content-Type".equalsIgnoreCase(entry.getKey())) {
                    contentType = entry.getValue();
                }
            }
        }
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=");
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                    return pair[1].trim();
                }
            }
        }
        return "ISO-8859-1";
    }
}
