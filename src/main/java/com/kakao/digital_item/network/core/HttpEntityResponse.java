package com.kakao.digital_item.network.core;

import com.kakao.group.lib.volley.ModelMarker;

import org.apache.http.HttpEntity;

import java.util.Map;

/**
 * A response whose body is left in its entity, to be streamed by the request (file downloads).
 */
public class HttpEntityResponse extends ModelMarker {
	public final HttpEntity entity;

	public HttpEntityResponse(int statusCode, HttpEntity entity, Map<String, String> headers) {
		super(statusCode, new byte[0], headers, false);
		this.entity = entity;
	}
}
