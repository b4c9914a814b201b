/*
 * Carries one response's arguments to the main thread so that ApiRequestHandler.deliver runs
 * there. run applies the same mapping as the inline paths: -999 when interrupted was captured as
 * true, otherwise the JSON "status" field, or -500 when that field is absent.
 */
package com.kakao.digital_item.network;

import com.kakao.digital_item.util.Session;
import com.kakao.itemstore.ApiCallback;
import com.kakao.itemstore.ItemStoreRequest;

import org.json.JSONObject;

class DeliverRunnable implements Runnable {
	final ApiRequestHandler handler;
	final int httpStatusCode;
	final boolean interrupted;
	final JSONObject response;
	final ItemStoreRequest request;
	final Session session;
	final ApiCallback callback;

	DeliverRunnable(ApiRequestHandler handler, int httpStatusCode, boolean interrupted, JSONObject response,
					ItemStoreRequest request, Session session, ApiCallback callback) {
		this.handler = handler;
		this.httpStatusCode = httpStatusCode;
		this.interrupted = interrupted;
		this.response = response;
		this.request = request;
		this.session = session;
		this.callback = callback;
	}

	@Override
	public void run() {
		handler.deliver(httpStatusCode, interrupted ? -999 : response.optInt("status", -500), response, request, session, callback);
	}
}
