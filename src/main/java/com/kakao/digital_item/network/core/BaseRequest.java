package com.kakao.digital_item.network.core;

import android.graphics.Bitmap;

import com.kakao.group.cache.ResponseFuture;
import com.kakao.group.lib.volley.ModelMarker;
import com.kakao.group.lib.volley.Request;
import com.kakao.group.lib.volley.RequestError;
import com.kakao.group.lib.volley.Response;

import org.apache.http.client.entity.UrlEncodedFormEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * A store request: method 0 is GET, 1 is POST with the form params. The parsed result goes to the
 * subclass's deliverResult and to the future that NetworkRequests.enqueue returned.
 */
public abstract class BaseRequest extends Request<Object> {

	public ResponseFuture future;
	private final Map<String, String> headers;
	private final FormParams params;

	public BaseRequest(int method, String url, Map<String, String> headers, FormParams params,
					   Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
		this.params = params;
	}

	public final Map<String, String> getHeaders() {
		return headers;
	}

	/**
	 * The form-encoded body of a POST, or null when there are no params.
	 */
	public final byte[] getBody() throws IOException {
		if (params == null || params.isEmpty()) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new UrlEncodedFormEntity(params.pairs, "UTF-8").writeTo(out);
		return out.toByteArray();
	}

	public final String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	protected abstract Response parseResponse(ModelMarker response);

	protected abstract Response parseBitmap(Bitmap bitmap);

	@Override
	protected final Response<Object> parseNetworkResponse(ModelMarker response) {
		return parseResponse(response);
	}

	@Override
	protected final void deliver(Object response) {
		deliverResult(response);
	}

	protected void deliverResult(Object o) {
		if (future != null) {
			future.setResult(o);
		}
	}

	@Override
	public void deliverError(RequestError error) {
		super.deliverError(error);
		if (future != null) {
			future.setException(error);
		}
	}
}
