package com.kakao.group.cache;

import com.kakao.group.lib.volley.Request;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;

import java.io.IOException;
import java.util.Map;

/**
 * An HttpStack over an Apache HttpClient: method 0 is GET, 1 is POST with the request's body.
 */
public class HttpClientStack implements HttpStack {
    public static final int GET = 0;
    public static final int POST = 1;

    private final HttpClient client;

    public HttpClientStack(HttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException {
        HttpUriRequest httpRequest;
        if (request.method == POST) {
            HttpPost post = new HttpPost(request.getUrl());
            byte[] body = request.getBody();
            if (body != null) {
                ByteArrayEntity entity = new ByteArrayEntity(body);
                entity.setContentType(request.getBodyContentType());
                post.setEntity(entity);
            }
            httpRequest = post;
        } else {
            httpRequest = new HttpGet(request.getUrl());
        }
        if (additionalHeaders != null) {
            for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
                httpRequest.setHeader(header.getKey(), header.getValue());
            }
        }
        return client.execute(httpRequest);
    }
}
