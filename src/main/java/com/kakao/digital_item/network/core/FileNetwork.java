package com.kakao.digital_item.network.core;

import com.kakao.group.cache.HttpStack;
import com.kakao.group.lib.volley.ModelMarker;
import com.kakao.group.lib.volley.Network;
import com.kakao.group.lib.volley.Request;
import com.kakao.group.lib.volley.RequestError;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

import java.io.IOException;

/**
 * Runs a download on the HTTP stack and leaves the body in the entity for the request to stream
 * to its file. A status other than 200 is an error.
 */
public class FileNetwork implements Network {
	private final HttpStack stack;

	public FileNetwork(HttpStack stack) {
		this.stack = stack;
	}

	@Override
	public ModelMarker performRequest(Request<?> request) throws RequestError {
		try {
			HttpResponse response = stack.performRequest(request, ((BaseRequest) request).getHeaders());
			int status = response.getStatusLine().getStatusCode();
			HttpEntityResponse entityResponse = new HttpEntityResponse(status, response.getEntity(),
					NetworkResponses.headers(response));
			if (status != HttpStatus.SC_OK) {
				throw new RequestError(entityResponse);
			}
			return entityResponse;
		} catch (IOException e) {
			throw new RequestError(e);
		}
	}
}
