/*
 * Routes requests onto two lazily created queues that share one HTTP client stack: file downloads
 * go to a queue built with 1, and everything else to one built with 2. enqueue attaches a fresh
 * ResponseFuture to each request before queueing it and returns that future. ItemStoreRequests
 * turns an item-store request into a JsonRequest.
 */
package com.kakao.digital_item.network;

import android.net.http.AndroidHttpClient;

import com.kakao.digital_item.network.core.BaseRequest;
import com.kakao.digital_item.network.core.FileNetwork;
import com.kakao.digital_item.network.core.FormParams;
import com.kakao.digital_item.network.core.JsonNetwork;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.cache.HttpClientStack;
import com.kakao.group.cache.HttpStack;
import com.kakao.group.lib.volley.RequestQueue;
import com.kakao.group.cache.NullDiskCache;
import com.kakao.group.cache.ResponseFuture;
import com.kakao.itemstore.ItemStoreRequest;

import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * # 네트워크 요청 모듈
 */
public final class NetworkRequests {

	private static HttpStack requestQueue;

	private static RequestQueue jsonQueue, fileQueue;

	public static ResponseFuture enqueue(final BaseRequest request) {
		// The future and the request point at each other. The future is set before add, so it is
		// already in place when the queue handles the request.
		request.future = ResponseFuture.create();
		request.future.request = request;
		ResponseFuture future = request.future;

		if (requestQueue == null) {
			requestQueue = new HttpClientStack(
					AndroidHttpClient.newInstance(HttpRequests.getUserAgent()));
		}

		// FileDownloadRequest instances use FileNetwork; all other requests use JsonNetwork.
		if (request instanceof FileDownloadRequest) {
			if(fileQueue == null) {
				fileQueue = new RequestQueue(new NullDiskCache(),
						new FileNetwork(requestQueue), 1, false, false);
				fileQueue.start();
			}
			fileQueue.add(request);
		} else {
			if(jsonQueue == null) {
				jsonQueue = new RequestQueue(new NullDiskCache(),
						new JsonNetwork(requestQueue), 2, false, false);
				jsonQueue.start();
			}

			jsonQueue.add(request);
		}

		return future;
	}



	private NetworkRequests() {}

	// region Item Store
	public static class ItemStoreRequests {
		public static ResponseFuture<JSONObject>
		requestJson(final ItemStoreRequest request, final ResponseCallback callback) {
			FormParams formParams = new FormParams();
			Map<String, String> params = request.getParams();

			for (String key : params.keySet()) {
				String value = params.get(key);
				formParams.pairs.add(new BasicNameValuePair(key, value));
			}

			// Uses method 0 when the request has no params and 1 otherwise; for example, params
			// {id=3} give one form pair and method 1.
			return enqueue(new JsonRequest(formParams.isEmpty() ? 0 : 1,
					request.getUrl(), request.getHeaders(), formParams, callback));
		}
	}
	// endregion
}
