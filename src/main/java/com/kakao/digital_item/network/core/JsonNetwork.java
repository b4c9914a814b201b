package com.kakao.digital_item.network.core;

import com.kakao.group.cache.HttpStack;
import com.kakao.group.lib.volley.ModelMarker;
import com.kakao.group.lib.volley.Network;
import com.kakao.group.lib.volley.Request;
import com.kakao.group.lib.volley.RequestError;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Runs a store request on the HTTP stack and reads the whole body. Any status is handed to the
 * request (ApiRequestHandler maps non-200 to its own error).
 */
public class JsonNetwork implements Network {
	private final HttpStack stack;

	public JsonNetwork(HttpStack stack) {
		this.stack = stack;
	}

	@Override
	public ModelMarker performRequest(Request<?> request) throws RequestError {
		try {
			HttpResponse response = stack.performRequest(request, ((BaseRequest) request).getHeaders());
			HttpEntity entity = response.getEntity();
			byte[] data = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
			return new ModelMarker(response.getStatusLine().getStatusCode(), data,
					NetworkResponses.headers(response), false);
		} catch (IOException e) {
			throw new RequestError(e);
		}
	}
}
