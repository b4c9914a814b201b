package com.kakao.group.io.http;

import java.util.List;
import java.util.Map;

/**
 * statusCode has no accessor here. body and headers are filled in by the caller after
 * construction.
 */
public class HttpResponse2<Result> {
    private final int statusCode;
    public Result body = null;
    /** The same value as body, under the name older callers read. */
    public Result result = null;
    public Map<String, List<String>> headers;

    public HttpResponse2(int statusCode) {
        this.statusCode = statusCode;
    }
}
