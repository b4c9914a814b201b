package com.kakao.group.lib.volley;

import java.util.Collections;
import java.util.Map;

/**
 * A response as the network gave it: status, body and headers.
 */
public class ModelMarker {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    public final boolean notModified;

    public ModelMarker(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.notModified = notModified;
    }

    public ModelMarker(byte[] data) {
        this(200, data, null, false);
    }
}
