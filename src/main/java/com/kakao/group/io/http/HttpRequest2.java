/*
 * Holds the settings of one HTTP request: method, URL, parameter list, content type, response
 * target and two flags. Static factories and Builder pass through a chain of constructors that all
 * end in the eight-argument private one, which fills in defaults for a null parameter list and a
 * null content type. Every path sets at most one response target, either a Class or a Jackson
 * TypeReference. body is the only field that can be set after construction.
 */
package com.kakao.group.io.http;

import com.fasterxml.jackson.core.type.TypeReference;
import com.kakao.group.build.AppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HttpRequest2<Result> {
    // HTTP Method
    public final HttpMethod method;
    // URL
    public final String url;

    /**
     * Holds request headers or multipart parts, depending on the factory used;
     * FileUploader.execute reads its file settings from these entries.
     */
    public final List<HttpRequests.RequestParam> headers;

    // Content-Type
    public final String contentType;

    public final Class<Result> responseClass;
    public final TypeReference<Result> responseType;

    /**
     * True for createWithParts, createWithTypeRef and the factories that call them, and for a
     * Builder made without a response class in its constructor.
     */
    public final boolean hasParts;
    /**
     * True only for the public four-argument constructor, which also leaves the parameter list
     * empty.
     */
    public final boolean isSimple;
    /** A text body, sent in place of the form parameters. */
    public com.kakao.group.io.api.RequestBody body;

    /**
     * Reached from Builder; the byte argument is dropped and the call forwards to the matching
     * private constructor.
     */
    HttpRequest2(HttpMethod method, String url, List headers, String contentType, TypeReference typeReference, boolean hasParts, byte b) {
        this(method, url, headers, contentType, typeReference, hasParts);
    }

    HttpRequest2(HttpMethod method, String url, List headers, String contentType, Class responseClass, boolean hasParts, byte b) {
        this(method, url, headers, contentType, responseClass, hasParts);
    }

    private HttpRequest2(HttpMethod method, String url, List<HttpRequests.RequestParam> headers, String contentType, Class<Result> responseClass, boolean hasParts) {
        this(method, url, headers, contentType, responseClass, null, hasParts, false);
    }

    private HttpRequest2(HttpMethod method, String url, List<HttpRequests.RequestParam> headers, String contentType, TypeReference<Result> responseType, boolean hasParts) {
        this(method, url, headers, contentType, null, responseType, hasParts, false);
    }

    public HttpRequest2(HttpMethod method, String url, String contentType, Class<Result> responseClass) {
        this(method, url, null, contentType, responseClass, null, false, true);
    }

    private HttpRequest2(HttpMethod method, String url, List<HttpRequests.RequestParam> headers, String contentType, Class<Result> responseClass, TypeReference<Result> responseType, boolean hasParts, boolean isSimple) {
        this.method = method;
        this.url = url;
        // Debug builds get a mutable empty list when none is given. Release builds get
        // Collections.emptyList(), whose add throws UnsupportedOperationException, so appending to
        // the headers of such a request succeeds only in debug builds.
        if (AppConfig.debuggable) {
            this.headers = headers != null ? headers : new ArrayList<>();
        } else {
            this.headers = headers != null ? headers : Collections.emptyList();
        }
        // A null content type falls back to JSON.
        this.contentType = contentType != null ? contentType : "application/json";
        this.responseClass = responseClass;
        this.responseType = responseType;
        this.hasParts = hasParts;
        this.isSimple = isSimple;
    }

    public static <Result> HttpRequest2<Result> createWithParts(HttpMethod method, String url, List<HttpRequests.RequestParam> parts, Class<Result> responseClass) {
        return new HttpRequest2<>(method, url, parts, "application/json", responseClass, true);
    }

    public static <Result> HttpRequest2<Result> create(HttpMethod method, String url, List<? extends HttpRequests.RequestParam> parts, Class<Result> responseClass) {
        // Copies the list so that a wildcard-typed list can be stored as List<RequestParam>; later
        // changes to the caller's list do not reach the request.
        return createWithParts(method, url, parts == null ? null : new java.util.ArrayList<HttpRequests.RequestParam>(parts), responseClass);
    }

    public static <Result> HttpRequest2<Result> create(HttpMethod method, String url, com.kakao.group.io.api.RequestBody body, Class<Result> responseClass) {
        // A text-body request has no parts and a text/plain content type.
        HttpRequest2<Result> request = new HttpRequest2<>(method, url, null, "text/plain", responseClass, false);
        request.body = body;
        return request;
    }

    public static <Result> HttpRequest2<Result> create(HttpMethod method, String url, Class<Result> responseClass) {
        return new HttpRequest2<>(method, url, null, "application/json", responseClass, false);
    }

    public static <Result> HttpRequest2<Result> createWithTypeRef(HttpMethod method, String url, List<HttpRequests.RequestParam> parts, TypeReference<Result> typeReference) {
        return new HttpRequest2<>(method, url, parts, "application/json", typeReference, true);
    }

    /** Older name of {@link HttpMethod}. */
    public static final class Method {
        public static final HttpMethod GET = HttpMethod.GET;
        public static final HttpMethod DELETE = HttpMethod.DELETE;
        public static final HttpMethod POST = HttpMethod.POST;
        public static final HttpMethod MULTI_PART = HttpMethod.MULTI_PART;
        public static final HttpMethod PUT = HttpMethod.PUT;
        public static final HttpMethod SPLIT_8MB = HttpMethod.SPLIT_8MB;

        private Method() {
        }
    }

    public enum HttpMethod {
        GET,
        DELETE,
        POST,
        MULTI_PART,
        PUT,
        SPLIT_8MB
    }

    /**
     * Builds a request whose content type comes from accept. The constructor chosen sets hasParts:
     * the two-argument form gives true, and the form taking a response class gives false.
     */
    public static class Builder<T> {
        public String accept = "*/*";
        public List<HttpRequests.RequestParam> parts = null;
        private final HttpMethod method;
        private final String url;
        public Class<T> responseClass;
        private TypeReference<T> typeReference = null;
        private boolean typed = false;

        public Builder(HttpMethod method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder(HttpMethod method, String url, Class<T> responseClass) {
            this.method = method;
            this.url = url;
            this.responseClass = responseClass;
            this.typed = true;
        }

        public final HttpRequest2<T> build() {
            // A responseClass assigned directly to the public field also selects this path, even
            // after the two-argument constructor.
            if (responseClass != null) {
                return new HttpRequest2<>(this.method, this.url, this.parts, this.accept, this.responseClass, !this.typed, (byte) 0);
            }
            return new HttpRequest2<>(this.method, this.url, this.parts, this.accept, this.typeReference, !this.typed, (byte) 0);
        }
    }
}
