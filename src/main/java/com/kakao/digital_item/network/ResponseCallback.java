/*
 * Receives a request's HTTP status code and its JSON body.
 */
package com.kakao.digital_item.network;

import org.json.JSONObject;

public interface ResponseCallback {
	void onResponse(int httpStatusCode, JSONObject jsonObject);
}
