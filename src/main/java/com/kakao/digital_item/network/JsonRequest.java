/*
 * Parses an HTTP body as a JSON object and hands it to a ResponseCallback together with a status
 * code. On success it reports 200 with the parsed object. The error listener reports the network
 * response's status, or 500 when there is none, with an empty JSONObject, so the callback gets a
 * non-null body on both paths.
 */
package com.kakao.digital_item.network;

import android.graphics.Bitmap;

import com.kakao.digital_item.network.core.BaseRequest;
import com.kakao.digital_item.network.core.FormParams;
import com.kakao.digital_item.util.HttpHeaderUtil;
import com.kakao.group.lib.volley.HeaderParser;
import com.kakao.group.lib.volley.ModelMarker;
import com.kakao.group.lib.volley.RequestError;
import com.kakao.group.lib.volley.Response;
import com.kakao.group.util.log.Logger;

import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

/**
 * Json Response
 */
public class JsonRequest extends BaseRequest {
	private final ResponseCallback callback;

	@Override
	protected final void deliverResult(Object o) {
		final JSONObject response = (JSONObject) o;
		super.deliverResult(response);

		if (callback != null) {
			callback.onResponse(HttpStatus.SC_OK, response);
		}

	}

	public JsonRequest(final int method, final String url, final Map<String, String> headers,
					   final FormParams params,
					   final ResponseCallback callback) {
		super(method, url, headers, params, new Response.ErrorListener() {
			@Override
			public void setException(final RequestError error) {
				new StringBuilder().append(url).append(" ").append(params);
				Logger.logException(error);

				if (callback != null) {
					int status = HttpStatus.SC_INTERNAL_SERVER_ERROR;

					ModelMarker response = error.networkResponse;

					if (response != null) {
						status = response.statusCode;
					}

					callback.onResponse(status, new JSONObject());
				}
			}
		});
		this.callback = callback;
	}

	@Override
	protected final Response<JSONObject> parseResponse(final ModelMarker response) {
		try {
			// The body is decoded with the charset named in the response headers before parsing. A
			// body that is not a JSON object, such as an array, fails here and becomes an error
			// response.
			String jsonString = new String(response.data, HttpHeaderUtil.getCharset(response.headers));
			return Response.success(new JSONObject(jsonString), HeaderParser.parseCacheHeaders(response));

		} catch (Exception e) {
			return Response.error(new RequestError(e));
		}

	}

	@Override
	protected final Response<JSONObject> parseBitmap(final Bitmap bitmap) {
		return null;
	}

}
